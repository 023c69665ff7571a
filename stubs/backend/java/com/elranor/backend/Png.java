// Stand-in for the app's backend, which can't be had: draws the small solid-colour PNG served for
// every image path (colour derived from the path, so each image looks different).
package com.elranor.backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Png {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Png() {
    }

    static byte[] solid(String path) {
        return CACHE.computeIfAbsent(path, Png::draw);
    }

    private static byte[] draw(String path) {
        int h = path.hashCode();
        Color c = Color.getHSBColor((h & 0xFFFF) / 65535f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
