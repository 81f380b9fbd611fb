// Stand-in for the content server (not part of the app): makes the tiny placeholder files it
// serves (page and cover images, a PDF page, article audio), each a solid shape with a word.
package se.synenia.stubs.contentserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Placeholders {
    private Placeholders() {
    }

    /** A JPEG (or PNG) of the given size: a background, a darker inner rectangle and the word. */
    static byte[] image(int width, int height, String colour, String word, String format) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color base = Color.decode(colour);
        g.setColor(new Color(0xF4F1EA));
        g.fillRect(0, 0, width, height);
        g.setColor(base);
        int m = Math.max(2, Math.min(width, height) / 12);
        g.fillRoundRect(m, m, width - 2 * m, height - 2 * m, m, m);
        try {
            // Text needs a font on the host; without one the shape alone stays.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            int size = Math.max(8, Math.min(height / 6, (width - 4 * m) * 3 / (2 * Math.max(1, word.length()))));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            int w = g.getFontMetrics().stringWidth(word);
            g.drawString(word, (width - w) / 2, height / 2 + size / 3);
        } catch (Throwable ignored) {
            // headless hosts without fonts
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF: a coloured rectangle with the word, built by hand with a correct xref table. */
    static byte[] pdf(int width, int height, String colour, String word) {
        Color c = Color.decode(colour);
        String content = String.format(java.util.Locale.ROOT,
                "%.3f %.3f %.3f rg 20 20 %d %d re f BT /F1 36 Tf 1 1 1 rg 40 %d Td (%s) Tj ET",
                c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, width - 40, height - 40, height / 2,
                word.replace("\\", "").replace("(", "").replace(")", ""));
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int k = 0; k < objects.length; k++) {
            offsets[k] = b.length();
            b.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) b.append(String.format("%010d 00000 n \n", off));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A mono 8 kHz 8-bit WAV of the given length: a soft 440 Hz tone. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        byte[] out = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int k = 0; k < n; k++) {
            b.put((byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * k / rate)));
        }
        return out;
    }
}
