/*
 * Holds one stretch of chromosome positions as a start and end pair, with both ends counted as
 * inside, and prints it as "start..end".
 */
package misadex;

public class Region {

    private int chromStart;
    private int chromEnd;

    public Region(int chromStart, int chromEnd) {
        this.chromStart = chromStart;
        this.chromEnd = chromEnd;
    }

    public int getChromStart() {
        return chromStart;
    }

    public void setChromStart(int chromStart) {
        this.chromStart = chromStart;
    }

    public int getChromEnd() {
        return chromEnd;
    }

    public void setChromEnd(int chromEnd) {
        this.chromEnd = chromEnd;
    }

    /**
     * Both ends are inside the region, so 101..112 has a length of 112 - 101 + 1 = 12.
     */
    public int getLength() {
        return chromEnd - chromStart + 1;
    }

    @Override
    public String toString() {
        return chromStart + ".." + chromEnd;
    }
}
