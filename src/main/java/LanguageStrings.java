/*
 * Holds the game's interface text for five languages and keeps the chosen language across runs.
 * Every table is read through the shared languageIndex, so changing that index switches all of
 * them at once. saveLanguage and loadLanguage store the index as one byte in the record store
 * LENGUA.
 */
import javax.microedition.rms.RecordStore;

public final class LanguageStrings {
    /**
     * Display names in the order that defines languageIndex. The second index of messages and
     * menuLabels and the first index of credits and instructions follow the same order.
     */
    public static String[] languageNames = {
        "ENGLISH",
        "ESPAÑOL",
        "DEUTSCH",
        "ITALIANO",
        "FRANçAIS",
    };

    public static byte languageIndex = (byte)0;

    /**
     * Indexed as messages[entry][languageIndex]; each of the seven entries has one string per
     * language.
     */
    public static final String[][] messages = {
        {
            "PRESS ANY KEY",
            "PRESS ANY KEY",
            "PRESS ANY KEY",
            "PRESS ANY KEY",
            "PRESS ANY KEY",
        },
        {
            "YOU ARE A WINNER!",
            "ERES UN CAMPEON!",
            "DU BIST EIN CHAMPION!",
            "SEI UN CAMPIONE!",
            "TU ES UN CHAMPION!"
        },
        {
            "SOUND",
            "SONIDO",
            "SOUND",
            "MUSICA",
            "SON"
        },
        {
            "VIBRATION",
            "VIBRACION",
            "VIBRATION",
            "VIBRAZIONE",
            "VIBRATION"
        },
        {
            "GAME OVER",
            "GAME OVER",
            "GAME OVER",
            "GAME OVER",
            "GAME OVER"
        },
        {
            "NOW IS YOUR CHANCE!",
            "AHORA ES TU TURNO!",
            "DEINE CHANCE!",
            "ADESSO TOCCA A TE!",
            "TA CHANCE!"
        },
        {
            "DOWNLOAD YOUR PRICE!",
            "DESCARGA TU REGALO!",
            "DOWNLOAD DEIN GETCHENK!",
            "SCARICA IL TUO REGALO!",
            "TELECHARGE TON CADEAU!"
        }
    };

    /**
     * Indexed as menuLabels[item][languageIndex]: five items, each with five translations.
     */
    public static final String[][] menuLabels = {
        {
            "START",
            "COMENZAR",
            "START",
            "INIZIO",
            "DÉMARRER"
        },
        {
            "SET ALARM",
            "ALARMA",
            "ALARM",
            "ALLARME",
            "ALARME"
        },
        {
            "INSTRUCTIONS",
            "INSTRUCCIONES",
            "ANLEITUNG",
            "ISTRUZIONI",
            "DOCUMENTATION"
        },
        {
            "LANGUAGE",
            "IDIOMA",
            "SPRACHE",
            "LINGUA",
            "LANGUE"
        },
        {
            "EXIT",
            "SALIR",
            "ENDE",
            "ESCI",
            "QUITER"
        }
    };

    /**
     * Indexed as credits[languageIndex][line]. Languages have seven or eight lines, so any loop
     * over them has to be bounded by the row length rather than a fixed count.
     */
    public static final String[][] credits = {
        {
            "ACME FISHERMAN",
            "VERSION 1.0",
            "2006",
            "ACME STUDIO",
            "ALL RIGTHS",
            "RESERVED",
            "WWW.ACME.EXAMPLE",
        },
        {
            "ACME FISHERMAN",
            "VERSION 1.0",
            "2006",
            "ACME STUDIO",
            "TODOS LOS",
            "DERECHOS",
            "RESERVADOS",
            "WWW.ACME.EXAMPLE",
        },
        {
            "ACME FISHERMAN",
            "VERSION 1.0",
            "2006",
            "ACME STUDIO",
            "ALLE RECHTE",
            "VORBEHALTEN",
            "WWW.ACME.EXAMPLE",
        },
        {
            "ACME FISHERMAN",
            "VERSION 1.0",
            "2006",
            "ACME STUDIO",
            "TUTTI I",
            "DIRITTI",
            "RISERVATI",
            "WWW.ACME.EXAMPLE",
        },
        {
            "ACME FISHERMAN",
            "VERSION 1.0",
            "2006",
            "ACME STUDIO",
            "TOUS DROITS",
            "RÉSERVÉS",
            "WWW.ACME.EXAMPLE",
        }
    };

    /**
     * One paragraph per language, indexed by languageIndex.
     */
    public static final String[] instructions = {
        "TO CONFIGURE THE ALARM CHOOSE THE ALARM OPTIONS AND THE TIME, THEN PRESS START TO ENJOY THE FUNNY SCREENSAVERS. BORED? PRESS THE YELLOW ICON TO START PLAYING AND UNCOVER THE SURPRISE.",
        "CONFIGURA LA ALARMA ESPECIFICANDO LAS OPCIONES Y LA HORA. LUEGO PULSA COMENZAR Y DISFRUTA DE ESTA DIVERTIDA APLICACION. ABURRIDO? PULSA EL ICONO AMARILLO PARA LANZAR LA VERSION JUGABLE Y DESCUBRE LA SORPRESA.",
        "STELLE DEN ALARM EIN, INDEM DU DIE ALARM-OPTIONEN UND DIE ZEIT EINGIBST. DR" + (char)0xDC + "CKE DANN START UND ERLEBE DIE LUSTIGEN SCREENSAVER. LANGWEILIG? DR" + (char)0xDC + "CKE AUF DAS GELBE SYMBOL, UM ZU SPIELEN UND DECKE DEINE " + (char)0xDC + "BERRASCHUNG AUF.",
        "IMPOSTA L'ALLARME SCEGLIENDO IL SUONO E SPECIFICANDO L'ORA. PREMI INIZIO E DIVERTITI CON QUESTO DIVERTENTE SCREENSAVERS!. ANNOIATO? PREMI IL BOTTONE GIALLO PER INIZIARE A GIOCARE E SCOPRI LA SORPRESA.",
        "CONFIGURER L'ARLAME EN CHOISISSANT LES OPTIONS ET L'HEURE DE L'ALARME, APPUYER SUR DÉMARRER POUR DÉCOUVRIR CET AMUSANT ÉCONOMISEUR D'ÉCRAN. TU T'ENNUIS? APPUIE SUR L'ICONE JAUNE POUR COMMENCER À JOUER ET DÉCOUVRIR NOTRE SURPRISE."
    };

    /**
     * Writes the current languageIndex as the only record of a fresh store. Every failure is
     * swallowed, so callers get no sign when nothing was saved.
     */
    public static void saveLanguage( )
    {
        RecordStore rs = null;
        //Borra todo los valores guardados anteriormente.
        try
        { RecordStore.deleteRecordStore( "LENGUA" ); } catch ( Exception err ) {}

        try {
            rs = RecordStore.openRecordStore( "LENGUA", true );
            //Copia el contenido al arreglo de byte.
            byte[] b = new byte[1];
            // The index is stored as is, so values 0..4 fit without conversion.
            b[0] = languageIndex;

            // The first record of a newly created store gets ID 1, which is the ID loadLanguage
            // reads. Deleting the store first keeps this true on every save.
            rs.addRecord( b, 0, b.length );
        } catch ( Exception err ) {}
        finally
        {
            // Cierra el almacen de registros
            try { rs.closeRecordStore(); } catch ( Exception err ) {}
        }
    }

    /**
     * Returns true and updates languageIndex only when record 1 exists and holds at least one
     * byte. Otherwise it returns false and leaves languageIndex as it was.
     */
    public static boolean loadLanguage()
    {
        RecordStore rs = null;
        boolean result = false;
        try {
        // Passing false stops the store from being created, so on a first run with nothing saved
        // this call throws and the method returns false.
        rs = RecordStore.openRecordStore( "LENGUA", false );
        byte[] b = rs.getRecord( 1 );
        languageIndex = b[0];
        rs.closeRecordStore();
        result= true;
        } catch ( Exception e )
        { result = false; }
        finally
        {
            // Cierra el almacen de registros
            try { rs.closeRecordStore(); } catch ( Exception err ) {}
        }

        return result;
    }
}
