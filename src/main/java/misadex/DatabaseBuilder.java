/*
 * Builds a protein database of single-residue variants: it loads coding sequences from a FASTA
 * file, attaches genomic coding regions, maps single-nucleotide VCF variants onto them and writes
 * the resulting proteins as FASTA. The calls must run in order: the constructor fills
 * codingSequenceMap, addCodingRegions uses it to build chromCodingSequenceMap, addVcfFile looks
 * variants up there to fill variantProteins, and writeToFile reads that list. Each step logs an
 * IOException and keeps whatever it had read up to that point.
 */
package misadex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jfasta.FASTAElement;
import net.sf.jfasta.FASTAFileReader;
import net.sf.jfasta.impl.FASTAElementIterator;
import net.sf.jfasta.impl.FASTAFileReaderImpl;

import org.apache.commons.io.FileUtils;

public class DatabaseBuilder {

    /**
     * Coding sequences keyed by the first token of their FASTA header; only records whose
     * description matched the pattern are stored.
     */
    private HashMap<String, CodingSequence> codingSequenceMap;
    /**
     * Per-chromosome lists of coding sequences that have regions and a length divisible by three;
     * addVcfFile searches only these.
     */
    private HashMap<String, ArrayList<CodingSequence>> chromCodingSequenceMap;
    private ArrayList<VariantProtein> variantProteins;

    public DatabaseBuilder(File fastaFile) {

        codingSequenceMap = new HashMap<String, CodingSequence>();
        chromCodingSequenceMap = new HashMap<String, ArrayList<CodingSequence>>();

        System.out.println("Loading cds sequence...");

        try {
            FASTAFileReader reader = new FASTAFileReaderImpl(fastaFile);

            FASTAElementIterator it = reader.getIterator();
            while (it.hasNext()) {

                FASTAElement el = it.next();
                
                String header = el.getHeader();

                // id is the first space-separated header token and des is the third. The regex
                // takes the chromosome (a number, X or Y) from one colon field and the strand, one
                // digit with an optional minus sign, from the last.
                String id = header.split(" ")[0];
                String des = header.split(" ")[2];

                Pattern desPattern = Pattern.compile(".*:.*:(\\d+|[XY]):\\d+:\\d+:(-?\\d)");

                Matcher desMatcher = desPattern.matcher(des);

                // Records whose description does not match are left out, so their transcripts
                // never get regions or variants.
                if (desMatcher.find()) {

                    CodingSequence cs = new CodingSequence();
                    cs.setId(id);
                    cs.setCodingSeq(el.getSequence());
                    cs.setChrom(desMatcher.group(1));
                    cs.setStrand(Integer.parseInt(desMatcher.group(2)));

                    codingSequenceMap.put(id, cs);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void addCodingRegions(File cdsRegions) {

        System.out.println("Loading coding regions...");

        // Reset here, so each call rebuilds the per-chromosome index from scratch.
        chromCodingSequenceMap = new HashMap<String, ArrayList<CodingSequence>>();

        // Each line must hold a transcript id, a start and an end separated by tabs. find() lets
        // the match sit anywhere in the line, and lines without a match are skipped.
        Pattern linePattern = Pattern.compile("(ENST\\d+)\t(\\d+)\t(\\d+)");
        Matcher lineMatcher;

        try {
            Iterator<String> it = FileUtils.lineIterator(cdsRegions);

            it.next(); // skip title line

            while (it.hasNext()) {

                String line = it.next();

                lineMatcher = linePattern.matcher(line);

                if (lineMatcher.find()) {

                    String mrnaId = lineMatcher.group(1);
                    int chromStart = Integer.parseInt(lineMatcher.group(2));
                    int chromEnd = Integer.parseInt(lineMatcher.group(3));

                    // Regions for transcripts that were not loaded from the FASTA file are
                    // ignored.
                    if (codingSequenceMap.containsKey(mrnaId)) {
                        CodingSequence cs = codingSequenceMap.get(mrnaId);
                        cs.addCodingRegion(new Region(chromStart, chromEnd));
                    }

                }
            }

            int count = 0;
            for (Map.Entry<String, CodingSequence> entry : codingSequenceMap.entrySet()) {

                CodingSequence cs = entry.getValue();

                // Only sequences with at least one region and a whole number of codons enter the
                // per-chromosome index. The others stay in codingSequenceMap but can never receive
                // variants.
                if (!cs.codingRegionsEmpty()) {

                    if (cs.divisibleByThree()) {

                        count++;

                        if (chromCodingSequenceMap.containsKey(cs.getChrom())) {
                            ArrayList<CodingSequence> csList = chromCodingSequenceMap.get(cs.getChrom());
                            csList.add(cs);
                        } else {
                            ArrayList<CodingSequence> newCsList = new ArrayList<CodingSequence>();
                            newCsList.add(cs);
                            chromCodingSequenceMap.put(cs.getChrom(), newCsList);
                        }

                        // When the regions' total length differs from the sequence length, the
                        // difference is applied to the first region read for this transcript,
                        // before sorting. For example, a 303-base sequence with regions summing to
                        // 300 gets offset 3.
                        if (cs.getCodingRegionsLength() != cs.getSequenceLength()) {
                            int offset = cs.getSequenceLength() - cs.getCodingRegionsLength();
                            cs.tuneCoordinate(offset);
                        }

                        // Ascending start order is what containsLoci and VariantProtein.doMutation
                        // rely on when summing earlier region lengths to turn a genomic position
                        // into an offset in the sequence.
                        Collections.sort(cs.getCodingRegions(), new Comparator<Region>() {

                            @Override
                            public int compare(Region r1, Region r2) {
                                return r1.getChromStart() - r2.getChromStart();
                            }

                        });

                    }
                }
            }

        } catch (IOException ex) {
            Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void addVcfFile(File vcfFile) {

        System.out.println("Loading VCF file...");

        // Replaced on every call, so only the most recently loaded VCF file is written out.
        variantProteins = new ArrayList<VariantProtein>();

        try {

            Iterator<String> it = FileUtils.lineIterator(vcfFile);

            while (it.hasNext()) {
                String line = it.next();

                if (line.charAt(0) == '#') {
                    continue;
                }

                String[] tokens = line.split("\t");

                String chrom = null;

                // Strips a leading "chr" so the name matches the chromosome numbers or letters
                // taken from the FASTA headers.
                if (tokens[0].startsWith("chr")) {
                    chrom = tokens[0].substring(3);
                } else {
                    chrom = tokens[0];
                }

                int varPos = Integer.parseInt(tokens[1]);
                // The columns used are chromosome, position, reference base and alternative base
                // (indexes 0, 1, 3 and 4); any others are ignored.
                String ref = tokens[3];
                String var = tokens[4];

                if (ref.length() == 1 && var.length() == 1) {

                    ArrayList<CodingSequence> csList = chromCodingSequenceMap.get(chrom);

                    // no coding sequences known on this chromosome
                    if (csList == null) {
                        continue;
                    }

                    // The first coding sequence containing the position takes the variant, and the
                    // break stops the search, so an overlapping transcript listed later gets
                    // nothing.
                    for (CodingSequence cs : csList) {

                        int index = cs.containsLoci(varPos);

                        if (index != -1) {
                            VariantProtein vp = new VariantProtein(cs);
                            vp.setVarPos(varPos);
                            vp.setRef(ref);
                            vp.setVar(var);
                            // The VariantProtein is kept even when doMutation rejects it;
                            // writeToFile later skips those whose variant protein stays null.
                            vp.doMutation(index);
                            variantProteins.add(vp);
                            break;
                        }

                    }

                } else {
                    System.out.println(ref + " to " + var + " is not a single nucleotide variant, dropped");
                }

            }

        } catch (IOException ex) {
            Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void writeToFile(File outFile) {
        for (VariantProtein vp : variantProteins) {
            try {
                if (vp.getVariantProtein() != null) {
                    // Appends to outFile, so content already in the file is kept. Each protein is
                    // written with 40 residues of flank on either side of the changed residue.
                    FileUtils.writeStringToFile(outFile, vp.toFasta(40), true);
                }
            } catch (IOException ex) {
                Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
