/*
 * Runs the program end to end on the example CDS FASTA, transcript map and VCF, and compares the
 * whole output file. A second test starts a separate JVM with no arguments and checks the exit
 * status and the usage text.
 */
package misadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MisaDexTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // the example VCF also holds an indel, a reference mismatch, a synonymous change,
    // a stop gain and a variant outside any coding region: none of them is written
    @Test
    public void writesTheVariantPeptidesOfTheExample() throws Exception {
        // The temporary folder rule deletes this file once the test ends.
        File out = new File(folder.getRoot(), "out.fa");

        MisaDex.main(new String[]{"src/test/resources/example.cds.fa", "src/test/resources/example.map.tsv",
            "src/test/resources/example.vcf", out.getPath()});

        // The expected output is four records, each made of one header line and one peptide line,
        // in this exact order.
        assertEquals(">ENST00000000001|VCF|1:1|C105A:A/D/2|cds:101..112,201..212\nMDKFGPW*\n"
                + ">ENST00000000001|VCF|1:1|G202T:G/V/5|cds:101..112,201..212\nMAKFVPW*\n"
                + ">ENST00000000002|VCF|X:-1|G305A:A/V/7|cds:401..409,301..315\nMKPGFHV*\n"
                + ">ENST00000000003|VCF|10:1|G503A:M/I/1|cds:501..512\nIGK*\n",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutArgumentsPrintsTheUsageAndExits1() throws Exception {
        // A child process is used so that the program's exit status can be read without ending the
        // test JVM.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "misadex.MisaDex").redirectErrorStream(true).start();

        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        // The output is read before waitFor, so a full pipe buffer cannot block the child.
        assertEquals(1, p.waitFor());
        assertTrue(output.startsWith("Usage: java -jar misadex.jar <cds fasta file> <mrna cds map file> <vcf file> <out file>"));
    }
}
