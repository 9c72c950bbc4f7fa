/*
 * Holds one transcript's coding sequence with its chromosome, strand and genomic coding regions,
 * and answers length and position queries over them. getCodingRegions returns the live list, so
 * sorting it changes the order that tuneCoordinate, containsLoci and every later caller see.
 */
package misadex;

import java.util.ArrayList;

public class CodingSequence {

    private String id;
    private ArrayList<Region> codingRegions;
    private String chrom;
    private int strand;
    private String codingSeq;

    public CodingSequence() {
        codingRegions = new ArrayList<Region>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChrom() {
        return chrom;
    }

    public void setChrom(String chrom) {
        this.chrom = chrom;
    }

    public int getStrand() {
        return strand;
    }

    public void setStrand(int strand) {
        this.strand = strand;
    }

    public String getCodingSeq() {
        return codingSeq;
    }

    public void setCodingSeq(String codingSeq) {
        this.codingSeq = codingSeq;
    }

    public ArrayList<Region> getCodingRegions() {
        return codingRegions;
    }

    public boolean divisibleByThree() {
        return codingSeq.length() % 3 == 0;
    }

    public void addCodingRegion(Region r) {
        codingRegions.add(r);
    }

    public boolean codingRegionsEmpty() {
        return codingRegions.isEmpty();
    }

    public int getCodingRegionsLength() {
        int length = 0;
        for (Region r : codingRegions) {
            length += r.getLength();
        }
        return length;
    }

    public int getSequenceLength() {
        return codingSeq.length();
    }

    /**
     * Widens only the region at index 0 by offset: on strand 1 its chromStart moves down,
     * otherwise its chromEnd moves up. With offset 3 and chromStart 1000 on strand 1, chromStart
     * becomes 997.
     */
    public void tuneCoordinate(int offset) {
        if (strand == 1) {
            codingRegions.get(0).setChromStart(codingRegions.get(0).getChromStart() - offset);
        } else {
            codingRegions.get(0).setChromEnd(codingRegions.get(0).getChromEnd() + offset);
        }
    }

    /**
     * Returns the index of the first region whose inclusive chromStart..chromEnd span holds loci,
     * or -1 if no region does.
     */
    public int containsLoci(int loci) {
        for (int i = 0; i < codingRegions.size(); i++) {
            if (codingRegions.get(i).getChromStart() <= loci && codingRegions.get(i).getChromEnd() >= loci) {
                return i;
            }
        }
        return -1;
    }
}
