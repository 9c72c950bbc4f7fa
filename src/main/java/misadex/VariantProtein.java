/*
 * Applies one single-nucleotide variant to a coding sequence, translates the reference and mutated
 * sequences, and renders the result as a FASTA record around the changed residue. doMutation must
 * run first: it sets relVarAaPos, refAa, varAa and variantProtein, which toFasta reads.
 * variantProtein stays null when the reference base does not match, when the protein is unchanged,
 * or when the new residue is "*". The CodingSequence is shared with DatabaseBuilder and other
 * instances, and toFasta reorders its region list in place.
 */
package misadex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VariantProtein {

    CodingSequence codingSeq;
    private int varPos;
    private int relVarPos;
    private int relVarAaPos;
    private String var;
    private String ref;
    private String varAa;
    private String refAa;
    private String variantProtein;
    private String referenceProtein;

    public VariantProtein(CodingSequence codingSeq) {
        this.codingSeq = codingSeq;
    }

    public CodingSequence getCodingSeq() {
        return codingSeq;
    }

    public void setCodingSeq(CodingSequence codingSeq) {
        this.codingSeq = codingSeq;
    }

    public int getVarPos() {
        return varPos;
    }

    public void setVarPos(int varPos) {
        this.varPos = varPos;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * index is the region found by containsLoci, and the lengths of all regions before it are
     * summed. If earlier regions total 100 and the variant lies 4 bases past the chromStart of the
     * region at index, relVarPos is 104, a zero-based offset in ascending genomic order.
     */
    public void doMutation(int index) {

        int len = 0;

        for (int i = 0; i < index; i++) {
            len += codingSeq.getCodingRegions().get(i).getLength();
        }

        relVarPos = varPos - codingSeq.getCodingRegions().get(index).getChromStart() + len;

        if (codingSeq.getStrand() == 1) {

            if (codingSeq.getCodingSeq().substring(relVarPos, relVarPos + 1).equals(ref)) {

                String variantDna = codingSeq.getCodingSeq().substring(0, relVarPos) + var + codingSeq.getCodingSeq().substring(relVarPos + 1);

                referenceProtein = Translator.translate(codingSeq.getCodingSeq());

                String varProtein = Translator.translate(variantDna);

                // Integer division gives the codon index: relVarPos 104 falls in codon 34.
                relVarAaPos = relVarPos / 3;
                refAa = referenceProtein.substring(relVarAaPos, relVarAaPos + 1);
                varAa = varProtein.substring(relVarAaPos, relVarAaPos + 1);

                // Synonymous changes and changes to "*" leave variantProtein null, so writeToFile
                // skips them.
                if (!varProtein.equals(referenceProtein) && !varAa.equals("*")) {
                    variantProtein = varProtein;
                }

            } else {
                System.out.println("Reference nucleotide in VCF file is not equal with reference nucleotide in Homo_sapiens.GRCh37.75.cds.all.fa, dropped!");

            }
        } else {

            // On the minus strand the stored sequence runs against genomic order. It is
            // reverse-complemented to line it up with relVarPos before the base is checked and
            // replaced, then reverse-complemented back for translation.
            String revSeq = reverseComplement(codingSeq.getCodingSeq());

            if (revSeq.substring(relVarPos, relVarPos + 1).equals(ref)) {

                String variantDna = reverseComplement(reverseComplement(codingSeq.getCodingSeq()).substring(0, relVarPos) + var + reverseComplement(codingSeq.getCodingSeq()).substring(relVarPos + 1));

                referenceProtein = Translator.translate(codingSeq.getCodingSeq());

                String varProtein = Translator.translate(variantDna);

                // Counts codons from the other end: for a 300-base sequence and relVarPos 104,
                // (300 - 105) / 3 gives residue 65.
                relVarAaPos = (codingSeq.getSequenceLength() - (relVarPos + 1)) / 3;

                refAa = referenceProtein.substring(relVarAaPos, relVarAaPos + 1);
                varAa = varProtein.substring(relVarAaPos, relVarAaPos + 1);

                if (!varProtein.equals(referenceProtein) && !varAa.equals("*")) {
                    variantProtein = varProtein;
                }

            } else {
                System.out.println("Reference nucleotide in VCF file is not equal with reference nucleotide in Homo_sapiens.GRCh37.75.cds.all.fa, dropped!");
            }
        }
    }

    /**
     * Upper-cases the input, complements A, T, C and G, keeps N, drops any other character, then
     * reverses the result; "aCg" becomes "CGT".
     */
    private String reverseComplement(String seq) {
        StringBuilder sb = new StringBuilder();

        String seqUpper = seq.toUpperCase();

        for (int i = 0; i < seqUpper.length(); i++) {
            if (seqUpper.charAt(i) == 'A') {
                sb.append("T");
            } else if (seqUpper.charAt(i) == 'T') {
                sb.append("A");
            } else if (seqUpper.charAt(i) == 'C') {
                sb.append("G");
            } else if (seqUpper.charAt(i) == 'G') {
                sb.append("C");
            } else if (seqUpper.charAt(i) == 'N') {
                sb.append("N");
            }
        }

        return sb.reverse().toString();
    }

    // the genomic range, low..high, of the transcript offsets fromOffset to toOffset into a region;
    // on the minus strand the transcript runs from the region's chromEnd down
    private Region genomicRange(Region region, int fromOffset, int toOffset) {
        // With chromEnd 1000 and offsets 2 to 5 on the minus strand this yields 995..998; on any
        // other strand it counts up from chromStart.
        if (codingSeq.getStrand() == -1) {
            return new Region(region.getChromEnd() - toOffset, region.getChromEnd() - fromOffset);
        }
        return new Region(region.getChromStart() + fromOffset, region.getChromStart() + toOffset);
    }

    public String getVariantProtein() {
        return variantProtein;
    }

    public String toFasta(int flankingLength) {

        // Minus-strand regions are re-sorted by descending start so they follow transcript order.
        // This changes the shared list, so it must come after every doMutation on that sequence;
        // MisaDex calls writeToFile only after addVcfFile has finished.
        if (codingSeq.getStrand() == -1) {
            Collections.sort(codingSeq.getCodingRegions(), new Comparator<Region>() {

                @Override
                public int compare(Region r1, Region r2) {
                    return r2.getChromStart() - r1.getChromStart();
                }

            });
        }

        // The window spans flankingLength residues on each side, clamped to the protein. With
        // flank 40 and relVarAaPos 34, start becomes 0 and end becomes 74 if the protein has at
        // least 75 residues.
        int startAaPos = relVarAaPos - flankingLength;
        int endAaPos = relVarAaPos + flankingLength;

        if (startAaPos <= 0) {
            startAaPos = 0;
        }

        if (endAaPos >= variantProtein.length() - 1) {
            endAaPos = variantProtein.length() - 1;
        }

        // The nucleotide bounds cover whole codons: residues 0 to 74 map to bases 0 to 224.
        int startNnPos = startAaPos * 3;
        int endNnPos = endAaPos * 3 + 2;

        int startIndex = -1;
        int endIndex = -1;

        int startOffset = -1;
        int endOffset = -1;

        ArrayList<Region> regions = codingSeq.getCodingRegions();

        int totalLength = 0;
        // Stops at the first region whose cumulative length passes startNnPos; startOffset below
        // is the position inside that region.
        for (int i = 0; i < regions.size(); i++) {
            totalLength += regions.get(i).getLength();

            if (startNnPos <= totalLength - 1) {
                startIndex = i;
                break;
            }

        }

        startOffset = startNnPos - (totalLength - regions.get(startIndex).getLength());

        totalLength = 0;
        for (int i = 0; i < regions.size(); i++) {
            totalLength += regions.get(i).getLength();

            if (endNnPos <= totalLength - 1) {
                endIndex = i;
                break;
            }

        }

        // The end is found the same way. With region lengths 100 and 150, endNnPos 224 is first
        // passed at region 1, giving endOffset 224 - 100 = 124.
        endOffset = endNnPos - (totalLength - regions.get(endIndex).getLength());

        StringBuilder regionsString = new StringBuilder();

        // A window inside one region gives a single range. Otherwise the first and last regions
        // are trimmed, and the regions between them are written whole, separated by commas.
        if (startIndex == endIndex) {
            regionsString.append(genomicRange(regions.get(startIndex), startOffset, endOffset));

        } else {
            regionsString.append(genomicRange(regions.get(startIndex), startOffset, regions.get(startIndex).getLength() - 1)).append(",");

            for (int i = startIndex + 1; i < endIndex; i++) {
                regionsString.append(regions.get(i).toString()).append(",");
            }

            regionsString.append(genomicRange(regions.get(endIndex), 0, endOffset));
        }

        StringBuilder sb = new StringBuilder();

        // Header fields separated by "|": id, VCF, chromosome:strand, then reference base,
        // position and variant base, then reference/variant residue and the residue's 1-based
        // position in the emitted window (35 in the example above), then the genomic ranges.
        sb.append(">").append(codingSeq.getId()).append("|").append("VCF").append("|").append(codingSeq.getChrom()).append(":").append(codingSeq.getStrand()).append("|").append(ref).append(varPos).append(var).append(":").append(refAa).append("/").append(varAa).append("/").append(relVarAaPos - startAaPos + 1).append("|").append("cds:").append(regionsString.toString()).append("\n");
        // The end index is inclusive, hence endAaPos + 1.
        sb.append(variantProtein.substring(startAaPos, endAaPos + 1)).append("\n");

        return sb.toString();

    }

}
