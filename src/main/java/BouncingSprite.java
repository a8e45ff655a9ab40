/*
 * Moves a sprite left and right between randomly chosen limits, shifting it up or down by a
 * quarter of its height and picking a new speed of 1 or 2 at each turn. update runs once per
 * frame, and respawn repositions the sprite and draws fresh limits. update sets hitRight and
 * turningBack but never clears them, and while either is set update leaves x unchanged.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class BouncingSprite {
    public int x, y;
    public Image image;
    public boolean movingForward = true, hitRight = false, turningBack = false, finished = false;
    // Set and cleared by GameCanvas while the fish is on the hook.
    public boolean hooked = false;
    public int leftLimit = 0, rightLimit = 0, imageHeight = 0;
    public int stepWidth = 0;
    public Random randomNum;
    public int frameCounter;
    public int speed;
    public BouncingSprite( int x, int y, Image image, long seed)
    {
        this.x = x;
        this.y = y;
        this.image = image;
        this.speed = 1;
        this.imageHeight = image.getHeight();
        // One twenty-sixth of the image width, so a width of 260 gives 10; in this class it only
        // caps rightLimit.
        this.stepWidth = image.getWidth() / 26;
        this.frameCounter = 0;
        // Adding seed gives sprites built in the same millisecond different sequences.
        this.randomNum = new Random( System.currentTimeMillis() + seed );
        // The right limit falls in 88..175 and the left limit in 0..87, because the absolute value
        // of a remainder by 88 is 0..87.
        rightLimit = 88 + Math.abs( this.randomNum.nextInt() % 88 );
        leftLimit =  Math.abs( this.randomNum.nextInt() % 88 );

    }

    public void respawn( int x, int y )
    {
        this.x = x;
        this.y = y;
        movingForward = true;
        rightLimit = 88 + Math.abs( this.randomNum.nextInt() % 88 );
        leftLimit =  Math.abs( this.randomNum.nextInt() % 88 );
    }

    public void update() {
        frameCounter++;
        // Keeps frameCounter in 0..24, and each turn also resets it to 0.
        if( frameCounter >= 25 ) frameCounter = 0;
        if ( movingForward && !hitRight && !turningBack ) {
            x += speed;
        }
        else if ( !movingForward && !hitRight && !turningBack)
        {
           x -= speed;
        }

        if ( x >= rightLimit && movingForward ) {
            hitRight = true;
            frameCounter = 0;
            rightLimit = 88 + Math.abs( this.randomNum.nextInt() % 88 );
            // Caps rightLimit at 176 - stepWidth; the constructor and respawn do not cap it.
            if ( rightLimit > 176 - stepWidth ) rightLimit = 176 - stepWidth;
            movingForward = false;
            if ( randomNum.nextInt() % 2 == 0 ) {
                // The sprite moves only while it stays clear of the edges: with a height of 20
                // each step is 5, so moving up needs y above 25 and moving down needs y below 127.
                if (  y - imageHeight > 5 ) {
                    y -= imageHeight / 4;
                }
            } else {
                if ( y + imageHeight < 147 ) {
                    y += imageHeight / 4;
                }
            }
            speed = 1 + Math.abs( randomNum.nextInt() % 2 );
        }

        if ( x <= leftLimit && !movingForward ) {
            turningBack = true;
            frameCounter = 0;
            leftLimit =  Math.abs( this.randomNum.nextInt() % 88 );
            movingForward = true;
            if ( randomNum.nextInt() % 2 == 0 ) {
                if (  y - imageHeight > 5 ) {
                    y -= imageHeight / 4;
                }
            } else {
                if ( y + imageHeight < 147 ) {
                    y += imageHeight / 4;
                }
            }
            speed = 1 + Math.abs( randomNum.nextInt() % 2 );
        }
    }
}
