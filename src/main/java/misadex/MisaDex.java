/*
 * Entry point that takes four file paths and runs DatabaseBuilder's steps in their required order:
 * load coding sequences, attach regions, map VCF variants, then write FASTA.
 */
package misadex;

import java.io.File;

public class MisaDex {

    public static void main(String[] args) {

        // Exits with status 1 unless exactly four arguments are given.
        if (args.length != 4) {
            System.out.println("Usage: java -jar misadex.jar "
                    + "<cds fasta file> "
                    + "<mrna cds map file> "
                    + "<vcf file> "
                    + "<out file>");
            System.exit(1);
        }

        File fastaFile = new File(args[0]);
        File codingRegions = new File(args[1]);
        File vcfFile = new File(args[2]);
        File outFile = new File(args[3]);

        DatabaseBuilder db = new DatabaseBuilder(fastaFile);
        db.addCodingRegions(codingRegions);
        db.addVcfFile(vcfFile);
        db.writeToFile(outFile);

    }

}
