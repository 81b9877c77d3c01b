// Plain stand-in of the app's backend: image upload (Base64) and the image URLs it hands out
// (uploaded bytes, or a plain solid placeholder square for seed pictures).
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.BackendServer.fail;
import static server.BackendServer.ok;
import static server.BackendServer.route;

public class FilesApi {

    public static void register() {
        // mapStr {"imgData": base64} -> {code, data: url of the stored image}
        route("otherFile_fileEntityUploadImgBase64.do", req -> {
            String url = store(req);
            return url == null ? fail("图片数据为空") : ok("上传成功", "data", url);
        });

        // GET img.do?n=<name>
        route("img.do", req -> {
            String n = req.get("n", "");
            byte[] bytes = Store.files.get(n);
            if (bytes != null) {
                return new BackendServer.Reply(200, typeOf(bytes), bytes);
            }
            if (n.isEmpty() || n.startsWith("up-")) {
                return null;
            }
            return new BackendServer.Reply(200, "image/png", solidPng(n.hashCode()));
        });
    }

    private static String typeOf(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** A 64x64 PNG of one colour picked from the seed. */
    static byte[] solidPng(int seed) throws Exception {
        int size = 64;
        int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), b = 80 + ((seed >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(z);
        dz.write(raw.toByteArray());
        dz.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        out.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /** Stores the picture sent Base64 in the field imgData; its URL, or null when none came. */
    static String store(BackendServer.Req req) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(req.get("imgData", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return null;
        }
        String name = Store.nextId("up-");
        Store.files.put(name, bytes);
        return Store.imageUrl(name);
    }
}
