/*
 * Stands in for Android's PdfRenderer under Robolectric by parsing the file with PDFBox and
 * drawing pages with it. The constructor reads the descriptor's bytes into one PDDocument.
 * openPage builds a real Page object and hands its shadow that same document and the page index.
 * Every page reads sizes and draws from the shared document, and closing a page releases nothing.
 * Only the renderer's close() closes the document, so pages have to be finished with before the
 * renderer is closed.
 */
package se.synenia.media.reader.replica.screens;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Android's PdfRenderer as a device has it: Robolectric has no PDF engine (pdfium) behind the
 * class, so its documents are read and its pages drawn by PDFBox, in page points as on a device.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer, passed to the Page constructor so each page is built with its owning
     * renderer as Android expects.
     */
    @RealObject
    private PdfRenderer realRenderer;
    /**
     * Set once by the constructor and shared by every page opened; closed only in close().
     */
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The whole file is read into memory from the descriptor's current position before PDFBox
        // parses it.
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            document = Loader.loadPDF(in.readAllBytes());
        }
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Shadow.newInstance runs the Page constructor, whose shadow does nothing, so the page has
        // no document until open() runs. Calling getWidth or render before that would dereference
        // a null document.
        PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class,
                new Class<?>[] {PdfRenderer.class, int.class}, new Object[] {realRenderer, index});
        ((ShadowPage) Shadow.extract(page)).open(document, index);
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;

        /**
         * Replaces the real constructor body so no native setup runs; the page's state comes only
         * from open().
         */
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        /**
         * Called by openPage right after construction, with the renderer's own document.
         */
        void open(PDDocument document, int index) {
            this.document = document;
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            // Media box size in points, truncated to whole points; for example, 595.28 becomes
            // 595.
            return (int) document.getPage(index).getMediaBox().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) document.getPage(index).getMediaBox().getHeight();
        }

        /** Draws the page over the bitmap's pixels through the transform from page points to pixels. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The bitmap's current pixels are copied into an ARGB image so that the page is drawn
            // over them rather than replacing them.
            int w = destination.getWidth();
            int h = destination.getHeight();
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            // PDFBox clears the page's box (black by default) before drawing; pdfium draws over the
            // bitmap, so the page is drawn on a clear layer that then goes over the bitmap's pixels.
            BufferedImage layer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = layer.createGraphics();
            // Color(0, true) is ARGB 0, fully transparent, so PDFBox's clearing of the page box
            // leaves the layer empty.
            g.setBackground(new java.awt.Color(0, true));
            if (destClip != null) {
                // The clip is set before the transform, so it stays in bitmap pixels rather than
                // page points.
                g.clipRect(destClip.left, destClip.top, destClip.width(), destClip.height());
            }
            // Android's 3x3 values map to AffineTransform's (m00, m10, m01, m11, m02, m12), and
            // the perspective row is dropped. A null matrix is identity, one point per pixel. A
            // scale of 2 makes a 595-point page 1190 pixels wide.
            float[] m = new float[9];
            (transform == null ? new Matrix() : transform).getValues(m);
            g.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
                    m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
            try {
                // renderMode is not used; every call draws the page the same way.
                new PDFRenderer(document).renderPageToGraphics(index, g);
            } catch (IOException e) {
                // render declares no checked exceptions, so a PDFBox read failure surfaces
                // unchecked.
                throw new IllegalStateException(e);
            } finally {
                g.dispose();
            }
            // drawImage composites with SrcOver by default, so where the layer is transparent the
            // bitmap's pixels show through unchanged.
            Graphics2D over = image.createGraphics();
            over.drawImage(layer, 0, 0, null);
            over.dispose();
            image.getRGB(0, 0, w, h, pixels, 0, w);
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        /**
         * Nothing to release, because the document belongs to the renderer.
         */
        @Implementation
        protected void close() {
        }
    }
}
