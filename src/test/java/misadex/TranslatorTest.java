/*
 * Checks codon translation: ATG TAA GGG NCA TGA gives M * G X *.
 */
package misadex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslatorTest {

    @Test
    public void stopCodonsGiveAStarAndUnreadableCodonsAnX() {
        assertEquals("M*GX*", Translator.translate("ATGTAAGGGNCATGA"));
    }
}
