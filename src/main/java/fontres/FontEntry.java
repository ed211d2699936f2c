/*
 * One font of a family resource, with its resource id, file name, weight and italic flag fixed at
 * construction.
 */
package fontres;

public final class FontEntry {
    public final int resourceId;
    public final String fileName;
    public final int weight;
    public final boolean italic;

    public FontEntry(int resourceId, String fileName, int weight, boolean italic) {
        this.resourceId = resourceId;
        this.fileName = fileName;
        this.weight = weight;
        this.italic = italic;
    }
}
