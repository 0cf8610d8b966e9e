// Stand-in for the app's server: the files it serves under files/ (covers, avatars, icons,
// banners, lesson documents, lesson videos, the update package). Uploaded avatars are served as
// sent; everything else is small bytes made here: a one-colour PNG per name, a one-page PDF,
// a minimal MP4 header and a small zip standing for the APK.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    private Files() {
    }

    /** The bytes of a files/ path, or null when there is no such file. */
    static byte[] get(Store db, String path) {
        byte[] uploaded = db.uploads.get(path);
        if (uploaded != null) {
            return uploaded;
        }
        if (path.contains("..")) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.startsWith("img/") && (lower.endsWith(".png") || lower.endsWith(".jpg"))) {
            return png(path.hashCode());
        }
        if (lower.startsWith("doc/") && lower.endsWith(".pdf")) {
            return pdf(path.substring(4, path.length() - 4));
        }
        if (lower.startsWith("video/") && lower.endsWith(".mp4")) {
            return mp4();
        }
        if (lower.startsWith("apk/") && lower.endsWith(".apk")) {
            return apk(Store.str(db.version, "versionName"));
        }
        return null;
    }

    static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** A 16x16 PNG of one colour taken from the seed. */
    static byte[] png(int seed) {
        int size = 16;
        byte r = (byte) (0x40 + (seed & 0x7f));
        byte g = (byte) (0x40 + ((seed >> 8) & 0x7f));
        byte b = (byte) (0x40 + ((seed >> 16) & 0x7f));
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            raw[row] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = r;
                raw[row + 2 + x * 3] = g;
                raw[row + 3 + x * 3] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int len = deflater.deflate(buf);
        deflater.end();
        byte[] idat = new byte[len];
        System.arraycopy(buf, 0, idat, 0, len);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(size);
            d.writeInt(size);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF that names the document. */
    static byte[] pdf(String title) {
        String text = "(Lesson document " + title.replaceAll("[^A-Za-z0-9 ._-]", "") + ")";
        String stream = "BT /F1 18 Tf 72 720 Td " + text + " Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** An MP4 "ftyp" box followed by an empty "mdat": the shape of a video file, no frames. */
    static byte[] mp4() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.writeInt(24);
            d.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
            d.writeInt(0x200);
            d.write("isommp41".getBytes(StandardCharsets.US_ASCII));
            d.writeInt(8);
            d.write("mdat".getBytes(StandardCharsets.US_ASCII));
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small zip standing for the update package. */
    static byte[] apk(String versionName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionName=" + versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
