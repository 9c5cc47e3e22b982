import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data defining a level from a resource file, and loads the tile data to memory.
 */
public final class LevelLoader {

    /**
     * Buffer for in-game tile map data, shared between all instances of this class.
     */
    public final static int[] sharedTiles = new int[10 * 2 * 8];

    /**
     * All instances write into the same static 160-entry array, so loading a level replaces the
     * tiles seen by every holder of it.
     */
    public int[] tiles = sharedTiles;
    
    public int type; 
    public int gravity = 0, speed = 0;
    private int maxSab = 0;
    public int startX, startY, directionX, directionY, goalX, goalY;
    
    public String gravityText;

    /**
     * Reads data from a level file into memory.
     * @param level the level to read
     */
    public final void loadLevel(int level) {
        
        // Each file holds up to 8 semicolon-separated Key=value entries. All whitespace is
        // dropped, even inside values.
        InputStream in = getClass().getResourceAsStream("/res/level." + Integer.toString(level));
        int ch = 0, counter = 0;
        String[] entries = new String[8];
        for (; counter < entries.length; counter++)
            entries[counter] = "";

        // Get data from Level File
        try {
            // counter now indexes the entries. A ninth entry would overrun the array.
            counter = 0;
            while ((ch = in.read()) != -1) {
                switch (ch) {
                    case 10 : // New line (\n)
                    case 13 : // Carriage return (\r)
                    case 32 : // spaces
                    case 9 : // tabs
                        continue;
                    case 59 : // ;
                        // A semicolon ends the current entry
                        counter++;
                        continue;
                    default :
                        entries[counter] += (char) ch;
                        continue;
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Get the values from the file
        String startVal = ""; // Start=
        String directionVal = ""; // Direction=
        String goalVal = ""; // Goal=
        String map = ""; // Map=

        for (int i = 0; i < entries.length; i++) {

            String str = entries[i];

            // Without '=', indexOf gives -1, so element is 0 and value is the whole entry.
            int element = str.indexOf("=") + 1;
            final String value = str.substring(element);
            // Keys must start the entry and are case sensitive. A key that is absent leaves the
            // field with its previous value.
            if (str.indexOf("Type=") == 0) {
                type = Integer.parseInt(value);
            }
            if (str.indexOf("MaxSAB=") == 0) {
                maxSab = Integer.parseInt(value);
            }
            if (str.indexOf("Gravity=") == 0) {
                // Gravity (fixed-point)
                gravity = FixedMath.parse(value);
                gravityText = value;
            }
            if (str.indexOf("Speed=") == 0) {
                // Speed (fixed-point)
                speed = FixedMath.parse(value);
            }
            if (str.indexOf("Start=") == 0) {
                // Start(x,y)
                startVal = value;
            }
            if (str.indexOf("Direction=") == 0) {
                // Direction (x,y)
                directionVal = value;
            }
            if (str.indexOf("Goal=") == 0) {
                // Goal (x,y)
                goalVal = value;
            }
            if (str.indexOf("Map=") == 0) {
                // Map
                map = value;
            }

        }

        int separator = 0, comma = 0;

        // counter is reused as the tile index. Tiles past the last map value keep their earlier
        // contents.
        counter = 0;
        
        if (startVal.length() > 0) {
            // Coordinates are written as "x,y" in whole units. Without a comma, substring throws.
            comma = startVal.indexOf(",");
            startX = Integer.parseInt(startVal.substring(0, comma));
            startY = Integer.parseInt(startVal.substring(comma + 1));
        }

        if (directionVal.length() > 0) {
            comma = directionVal.indexOf(",");
            directionX = Integer.parseInt(directionVal.substring(0, comma));
            directionY = Integer.parseInt(directionVal.substring(comma + 1));
        }
        
        if (goalVal.length() > 0) {
            comma = goalVal.indexOf(",");
            goalX = Integer.parseInt(goalVal.substring(0, comma));
            goalY = Integer.parseInt(goalVal.substring(comma + 1));
        }

        // Load the level tiles
        while (map.length() > 0) {

            if ((separator = map.indexOf(",")) >= 0) {
                tiles[counter] = Integer.parseInt(map.substring(0, separator));
                map = map.substring(separator + 1);

            } else {
                tiles[counter] = Integer.parseInt(map);
                map = "";
            }
            counter++;
        }
    }

}
