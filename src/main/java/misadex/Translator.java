/*
 * Translates a DNA string into a one-letter amino-acid string, one codon at a time, using the
 * standard genetic code held in a 64-character table.
 */
package misadex;

public class Translator {

    // the standard genetic code, codons ordered by their bases in TCAG order
    private static final String BASES = "TCAG";
    private static final String AMINO_ACIDS = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

    public static String translate(String dna) {
        StringBuilder sb = new StringBuilder();

        String dnaUpper = dna.toUpperCase();

        // Only whole codons are read, so one or two trailing bases are dropped without output.
        for (int i = 0; i + 3 <= dnaUpper.length(); i += 3) {
            int first = BASES.indexOf(dnaUpper.charAt(i));
            int second = BASES.indexOf(dnaUpper.charAt(i + 1));
            int third = BASES.indexOf(dnaUpper.charAt(i + 2));

            // Any base outside TCAG, such as N, turns the whole codon into X.
            if (first == -1 || second == -1 || third == -1) {
                sb.append("X");
            } else {
                // Each base is a digit in base 4. For example, ATG gives 2*16 + 0*4 + 3 = 35, and
                // character 35 of the table is M.
                sb.append(AMINO_ACIDS.charAt(first * 16 + second * 4 + third));
            }
        }

        return sb.toString();
    }
}
