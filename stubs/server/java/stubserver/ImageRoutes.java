package stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.Router.HttpFail;
import stubserver.Router.Raw;

/**
 * The pictures the seeded data names on its image hosts (badges, forum icons, shop items, team
 * badges, camp and lecture covers, exam book covers and awards, campaign pictures): a plain
 * placeholder each, one solid colour by its name, as the program covers are.
 */
class ImageRoutes {

    static void register(Router r) {
        for (String dir : new String[]{"badges", "forum", "shop", "team", "camp", "lc", "exam", "campaigns"}) {
            r.v3("GET", "/" + dir + "/{name}", req -> {
                String name = req.param("name");
                if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
                    throw new HttpFail(404, "没有这张图片");
                }
                return solid(dir + "/" + name, name.endsWith(".png") ? "png" : "jpg");
            });
        }
    }

    /** A 320x180 picture of one colour, chosen by the key. */
    static Raw solid(String key, String format) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((key.hashCode() & 15) / 16f, 0.5f, 0.7f)));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new Raw(format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
    }
}
