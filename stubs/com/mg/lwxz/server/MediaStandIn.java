/*
 * Part of the replacement backend: a PLAIN STAND-IN for the image model, the mini-program code
 * service and the video parser behind the real servers (none can be had here). A drawing is a small
 * PNG whose colours come from the prompt's hash and whose shape follows the asked resolution; the
 * mini-program code and the service QR code are real QR codes (zxing) of the data asked for; a
 * video without watermark is a small generated MP4 container that names the link it came from.
 */
package com.mg.lwxz.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class MediaStandIn {

    /**
     * A PNG drawn from the prompt: a diagonal gradient between two colours taken from its hash, with
     * a band of circles whose count and places also come from it. resolution is "w:h".
     */
    static byte[] drawing(String prompt, String resolution) {
        int w = 256;
        int h = 256;
        try {
            String[] parts = resolution.split(":");
            double ratio = Double.parseDouble(parts[1]) / Double.parseDouble(parts[0]);
            h = Math.max(64, Math.min(512, (int) Math.round(w * ratio)));
        } catch (Exception e) {
            // no usable resolution: a square picture
        }
        int hash = prompt == null ? 0 : prompt.hashCode();
        Color from = new Color(hash & 0xffffff);
        Color to = new Color(Integer.rotateLeft(hash, 12) & 0xffffff);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double t = (x / (double) w + y / (double) h) / 2;
                image.setRGB(x, y, mix(from, to, t));
            }
        }
        int circles = 1 + (Math.abs(hash) % 5);
        for (int i = 0; i < circles; i++) {
            int cx = Math.abs(Integer.rotateLeft(hash, i * 7)) % w;
            int cy = Math.abs(Integer.rotateLeft(hash, i * 7 + 3)) % h;
            int r = 8 + Math.abs(Integer.rotateLeft(hash, i * 5)) % (Math.min(w, h) / 4);
            int rgb = 0xffffff ^ (hash >>> i) & 0xffffff;
            for (int y = Math.max(0, cy - r); y < Math.min(h, cy + r); y++) {
                for (int x = Math.max(0, cx - r); x < Math.min(w, cx + r); x++) {
                    if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
                        image.setRGB(x, y, rgb);
                    }
                }
            }
        }
        return png(image);
    }

    private static int mix(Color a, Color b, double t) {
        int r = (int) (a.getRed() + (b.getRed() - a.getRed()) * t);
        int g = (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * t);
        int bl = (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * A QR code PNG of the text, width pixels wide.
     */
    static byte[] qrCode(String text, int width) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            return png(image);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A small MP4 container: an ftyp box and a free box holding the source link.
     */
    static byte[] video(String sourceUrl) {
        byte[] note = ("lwxz replacement video of " + sourceUrl).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBox(out, "ftyp", "isom\u0000\u0000\u0002\u0000isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        writeBox(out, "free", note);
        return out.toByteArray();
    }

    private static void writeBox(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(payload, 0, payload.length);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
