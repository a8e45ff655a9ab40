/*
 * Draws a list window over a background image with a grey bar on the chosen item, and each
 * handleAction call moves that choice one step. The window shows visibleRows items starting at
 * topRow, and cursorRow is the bar's row within it, kept so that selectedIndex equals topRow plus
 * cursorRow.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollListCanvas extends Canvas{
    public short x, y, width, itemCount, selectedIndex, visibleRows, cursorRow, topRow;
    public Image background;

    public String[] items;

    public ScrollListCanvas(String[] options, short choice, Image imagen, short X, short Y)
    {
        this.items = options;

        background = imagen;
        width =(short)imagen.getWidth();
        x=X;
        y=Y;
        itemCount = (short)options.length;
        selectedIndex = choice;
        visibleRows = (short)( imagen.getHeight() / 12 );
        // With 10 items and 5 rows: choice 3 gives top 0 and cursor 3; choice 7 is past 5, so top
        // 5 and cursor 2; choice 6 is centred, giving top 4 and cursor 2.
        if ( selectedIndex < visibleRows ) {
            topRow = 0;
            cursorRow = selectedIndex;
        } else if ( selectedIndex > itemCount - visibleRows ) {
            topRow = (short)( itemCount - visibleRows );
            cursorRow = (short)( selectedIndex - topRow );
        } else {
            cursorRow = (short)( visibleRows / 2 );
            topRow = (short)( selectedIndex - visibleRows / 2 );
        }
    }

    public void handleAction( byte direction )
    {
        // Code 4 moves the choice back and code 5 moves it forward, scrolling the window only when
        // the bar is already at its edge. Other codes, and moves past either end, do nothing.
        switch ( direction )
        {
            case 4:
            if ( selectedIndex > 0 )
            {
                selectedIndex--;
                if ( cursorRow > 0 )
                {
                    --cursorRow;
                }
                else
                {
                    --topRow;
                }
            }
            break;
            case 5:

            if ( selectedIndex < itemCount - 1 )
            {
                selectedIndex++;
                if ( cursorRow < visibleRows - 1 )
                {
                    ++cursorRow;
                }
                else
                {
                    ++topRow;
                }
            }
            break;
        }
    }

    public void paint( Graphics g )
    {
        g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);

        g.setColor(125, 125, 125);
        // The bar is 11 px tall in a 12 px row and inset 2 px from each side of the image.
        g.fillRect(x+2, y+2+12 * cursorRow+2, width-2-2, 11);

        int row = 0;
        // A list shorter than the window draws only its items.
        for ( int i = topRow; i < topRow + visibleRows && i < itemCount; ++i )
        {
            GameCanvas.activeFont.drawText(g, items[i], x+2+2, y+2+3+12*row);
            row++;
        }
    }
}
