/*
 * Builds a CodingSequence from the given regions, applies one variant through VariantProtein, and
 * compares the resulting FASTA record. The record's header must list the cds ranges that cover the
 * printed peptide on both strands.
 */
package misadex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VariantProteinTest {

    // regions as addCodingRegions leaves them: sorted by chromStart
    private static String toFasta(int strand, String seq, int index, int varPos, String ref, String var,
            Region... regions) {
        CodingSequence cs = new CodingSequence();
        cs.setId("ENST1");
        cs.setChrom("1");
        cs.setStrand(strand);
        cs.setCodingSeq(seq);
        for (Region r : regions) {
            cs.addCodingRegion(r);
        }

        VariantProtein vp = new VariantProtein(cs);
        vp.setVarPos(varPos);
        vp.setRef(ref);
        vp.setVar(var);
        // The codon index is passed to doMutation, and the window width of 2 is passed to toFasta.
        vp.doMutation(index);
        return vp.toFasta(2);
    }

    @Test
    public void headerRangesCoverTheWindowOnEitherStrand() {
        String plus = "ATGGCCAAATTTGGGCCCTGGTAA";
        String minus = "ATGAAACCCGGGTTTCATGCATGA";

        assertEquals(">ENST1|VCF|1:1|G202T:G/V/3|cds:107..112,201..209\nKFVPW\n",
                toFasta(1, plus, 1, 202, "G", "T", new Region(101, 112), new Region(201, 212)));
        // On the minus strand, codon 0 expects one range inside region 301..315, with the peptide
        // ending in the stop codon.
        assertEquals(">ENST1|VCF|1:-1|G305A:A/V/3|cds:301..312\nFHV*\n",
                toFasta(-1, minus, 0, 305, "G", "A", new Region(301, 315), new Region(401, 409)));
        // With codon 1 on the minus strand, the expected ranges start with region 401..409 and
        // then continue into 310..315.
        assertEquals(">ENST1|VCF|1:-1|G402T:P/H/3|cds:401..409,310..315\nMKHGF\n",
                toFasta(-1, minus, 1, 402, "G", "T", new Region(301, 315), new Region(401, 409)));
    }
}
