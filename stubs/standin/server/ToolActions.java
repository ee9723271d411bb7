// Part of the server stand-in (see StandInServer): the tools. DocsUpload takes the text out of an
// uploaded .docx (word/document.xml) or .doc (Word 97-2003: the text pieces of the WordDocument
// stream); ParseUrl answers the video of a link that a test registered (served under /media/); the
// image-to-text endpoint (Tencent Cloud's GeneralBasicOCR, told apart by its X-TC-Action header)
// hands the picture to Debian's tesseract.
package standin.server;

import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

class ToolActions {

    private static final String WORD_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static final String COMPATIBILITY_NS = "http://schemas.openxmlformats.org/markup-compatibility/2006";
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>\\u3000-\\u303F\\uFF00-\\uFFEF]+");

    private final StandInServer server;
    /** Shared link → served file name; file name → file. */
    private final Map<String, String> videoLinks = new HashMap<>();
    private final Map<String, File> media = new HashMap<>();
    private String ocrLanguages;

    private ToolActions(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        ToolActions t = new ToolActions(server);
        server.tools = t;
        server.put("App.Apps.DocsUpload", t::docsUpload);
        server.put("App.Apps.ParseUrl", t::parseUrl);
        server.put("TC3:GeneralBasicOCR", t::ocr);
        server.files("/media/", t::mediaFile);
    }

    // ---------------------------------------------------------------- DocsUpload

    private Object docsUpload(StandInServer.Request request) throws StandInServer.Failure {
        byte[] file = filePart(request, "file");
        if (file.length > 4 && file[0] == 'P' && file[1] == 'K') {
            return docxText(file);
        }
        if (file.length > 8 && (file[0] & 0xFF) == 0xD0 && (file[1] & 0xFF) == 0xCF && (file[2] & 0xFF) == 0x11 && (file[3] & 0xFF) == 0xE0) {
            return docText(file);
        }
        throw new StandInServer.Failure(1, "只支持 doc、docx 文档");
    }

    /** The bytes of the multipart/form-data part with this name. */
    private static byte[] filePart(StandInServer.Request request, String name) throws StandInServer.Failure {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(request.contentType);
        if (!request.contentType.startsWith("multipart/form-data") || !boundary.find()) {
            throw new StandInServer.Failure(1, "请上传文件");
        }
        byte[] body = request.body;
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (at >= 0) {
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), at) + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersStart < 2 || headersEnd < 0) {
                break;
            }
            int dataEnd = indexOf(body, delimiter, headersEnd + 4);
            if (dataEnd < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                byte[] data = new byte[dataEnd - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                return data;
            }
            at = dataEnd + 2;
        }
        throw new StandInServer.Failure(1, "请上传文件");
    }

    private static int indexOf(byte[] data, byte[] wanted, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - wanted.length; i++) {
            for (int j = 0; j < wanted.length; j++) {
                if (data[i + j] != wanted[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The w:t text of word/document.xml, a line for each paragraph. */
    private static String docxText(byte[] file) throws StandInServer.Failure {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("word/document.xml")) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    StringBuilder text = new StringBuilder();
                    paragraphs(factory.newDocumentBuilder().parse(new NotClosing(zip)).getDocumentElement(), text);
                    return text.toString().replaceAll("\\s+$", "");
                }
            }
        } catch (Exception e) {
            throw new StandInServer.Failure(1, "文档无法读取");
        }
        throw new StandInServer.Failure(1, "文档无法读取");
    }

    private static void paragraphs(Node node, StringBuilder text) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String name = child.getLocalName();
            if (COMPATIBILITY_NS.equals(child.getNamespaceURI()) && name.equals("Fallback")) {
                continue; // 同一内容的旧格式副本
            }
            if (WORD_NS.equals(child.getNamespaceURI())) {
                switch (name) {
                    case "t":
                        text.append(child.getTextContent());
                        continue;
                    case "tab":
                        text.append('\t');
                        continue;
                    case "br":
                    case "cr":
                        text.append('\n');
                        continue;
                    case "delText":
                    case "instrText":
                        continue; // 删除的修订、域代码
                    case "p":
                        paragraphs(child, text);
                        text.append('\n');
                        continue;
                    default:
                        break;
                }
            }
            paragraphs(child, text);
        }
    }

    /** Lets the XML parser read one zip entry without closing the zip. */
    private static class NotClosing extends java.io.FilterInputStream {
        NotClosing(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
        }
    }

    /** The main text of a Word 97-2003 document, read through its piece table. */
    private static String docText(byte[] file) throws StandInServer.Failure {
        try {
            Map<String, byte[]> streams = oleStreams(file);
            byte[] word = streams.get("WordDocument");
            ByteBuffer fib = ByteBuffer.wrap(word).order(ByteOrder.LITTLE_ENDIAN);
            int flags = fib.getShort(0x0A) & 0xFFFF;
            if ((fib.getShort(0) & 0xFFFF) != 0xA5EC || (flags & 0x0100) != 0) {
                throw new StandInServer.Failure(1, "文档无法读取（不是 Word 文档或已加密）");
            }
            byte[] table = streams.get((flags & 0x0200) != 0 ? "1Table" : "0Table");
            // FibRgLw97 和 FibRgFcLcb97 的位置由前面各段的长度决定
            int csw = fib.getShort(0x20) & 0xFFFF;
            int lw = 0x20 + 2 + csw * 2 + 2;
            int cslw = fib.getShort(lw - 2) & 0xFFFF;
            int ccpText = fib.getInt(lw + 12);
            int fcLcb = lw + cslw * 4 + 2;
            int fcClx = fib.getInt(fcLcb + 33 * 8);
            ByteBuffer clx = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
            int at = fcClx;
            while (table[at] == 0x01) {
                at += 3 + (clx.getShort(at + 1) & 0xFFFF);
            }
            if (table[at] != 0x02) {
                throw new StandInServer.Failure(1, "文档无法读取");
            }
            int pieces = (clx.getInt(at + 1) - 4) / 12;
            int cps = at + 5;
            int pcds = cps + (pieces + 1) * 4;
            StringBuilder raw = new StringBuilder();
            for (int i = 0; i < pieces; i++) {
                int cpStart = clx.getInt(cps + i * 4);
                int cpEnd = Math.min(clx.getInt(cps + i * 4 + 4), ccpText);
                if (cpStart >= cpEnd) {
                    continue;
                }
                int fc = clx.getInt(pcds + i * 8 + 2);
                if ((fc & 0x40000000) != 0) {
                    raw.append(new String(word, (fc & 0x3FFFFFFF) / 2, cpEnd - cpStart, Charset.forName("windows-1252")));
                } else {
                    raw.append(new String(word, fc, (cpEnd - cpStart) * 2, StandardCharsets.UTF_16LE));
                }
            }
            return wordText(raw);
        } catch (StandInServer.Failure failure) {
            throw failure;
        } catch (RuntimeException e) {
            throw new StandInServer.Failure(1, "文档无法读取");
        }
    }

    /** Word's control characters made plain: paragraph marks to line breaks, field codes dropped. */
    private static String wordText(CharSequence raw) {
        StringBuilder text = new StringBuilder();
        Deque<Boolean> fields = new ArrayDeque<>(); // true while in a field's code part
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == 0x13) {
                fields.push(true);
            } else if (c == 0x14 && !fields.isEmpty()) {
                fields.pop();
                fields.push(false);
            } else if (c == 0x15 && !fields.isEmpty()) {
                fields.pop();
            } else if (!fields.contains(true)) {
                if (c == '\r' || c == 0x0B || c == 0x0C) {
                    text.append('\n');
                } else if (c == 0x07) {
                    text.append('\t');
                } else if (c == 0x1E) {
                    text.append('-');
                } else if (c >= 0x20 || c == '\t') {
                    text.append(c);
                }
            }
        }
        return text.toString().replaceAll("\\s+$", "");
    }

    /** The streams of an OLE2 compound file (the container of .doc), by name. */
    private static Map<String, byte[]> oleStreams(byte[] file) {
        ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        int sector = 1 << b.getShort(0x1E);
        int miniSector = 1 << b.getShort(0x20);
        int fatSectors = b.getInt(0x2C);
        int miniCutoff = b.getInt(0x38);
        List<Integer> fatList = new ArrayList<>();
        for (int i = 0; i < 109 && fatList.size() < fatSectors; i++) {
            fatList.add(b.getInt(0x4C + i * 4));
        }
        for (int difat = b.getInt(0x44), n = 0; n < b.getInt(0x48) && fatList.size() < fatSectors; n++) {
            int offset = (difat + 1) * sector;
            for (int i = 0; i < sector / 4 - 1 && fatList.size() < fatSectors; i++) {
                fatList.add(b.getInt(offset + i * 4));
            }
            difat = b.getInt(offset + sector - 4);
        }
        int[] fat = new int[fatList.size() * sector / 4];
        for (int i = 0; i < fat.length; i++) {
            fat[i] = b.getInt((fatList.get(i / (sector / 4)) + 1) * sector + (i % (sector / 4)) * 4);
        }
        byte[] directory = chain(file, fat, b.getInt(0x30), sector, sector, -1);
        ByteBuffer d = ByteBuffer.wrap(directory).order(ByteOrder.LITTLE_ENDIAN);
        byte[] miniStream = chain(file, fat, d.getInt(0x74), sector, sector, d.getInt(0x78));
        byte[] miniFatBytes = chain(file, fat, b.getInt(0x3C), sector, sector, -1);
        int[] miniFat = new int[miniFatBytes.length / 4];
        ByteBuffer.wrap(miniFatBytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(miniFat);
        Map<String, byte[]> streams = new HashMap<>();
        for (int entry = 0; entry + 128 <= directory.length; entry += 128) {
            int nameLength = d.getShort(entry + 0x40) & 0xFFFF;
            if (directory[entry + 0x42] != 2 || nameLength < 2 || nameLength > 64) {
                continue; // 只要流，不要存储和根
            }
            String name = new String(directory, entry, nameLength - 2, StandardCharsets.UTF_16LE);
            int start = d.getInt(entry + 0x74);
            int size = d.getInt(entry + 0x78);
            streams.put(name, size < miniCutoff
                    ? chain(miniStream, miniFat, start, miniSector, 0, size)
                    : chain(file, fat, start, sector, sector, size));
        }
        return streams;
    }

    /** The sectors of a chain, joined; base is where sector 0 starts (a header's length). */
    private static byte[] chain(byte[] data, int[] table, int start, int size, int base, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int s = start, n = 0; s >= 0 && s < table.length && n <= table.length; s = table[s], n++) {
            int offset = base + s * size;
            out.write(data, offset, Math.max(0, Math.min(size, data.length - offset)));
        }
        byte[] bytes = out.toByteArray();
        if (length < 0 || length >= bytes.length) {
            return bytes;
        }
        byte[] cut = new byte[length];
        System.arraycopy(bytes, 0, cut, 0, length);
        return cut;
    }

    // ---------------------------------------------------------------- ParseUrl

    /** Tests only: the video that a shared link points to; answers its address on this server. */
    synchronized String registerVideo(String link, File video) {
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ".mp4";
        media.put(name, video);
        videoLinks.put(link, name);
        return server.url + "/media/" + name;
    }

    private synchronized File mediaFile(String name) {
        return media.get(name);
    }

    private synchronized Object parseUrl(StandInServer.Request request) throws StandInServer.Failure {
        Matcher link = LINK.matcher(request.get("content"));
        if (!link.find()) {
            throw new StandInServer.Failure(1, "分享内容里没有链接");
        }
        String name = videoLinks.get(link.group());
        if (name == null) {
            throw new StandInServer.Failure(1, "无法解析该链接");
        }
        return StandInServer.info("video", server.url + "/media/" + name);
    }

    // ---------------------------------------------------------------- GeneralBasicOCR

    /** Answers as Tencent Cloud does: {"Response":{"TextDetections":[{"DetectedText":...}], ...}}. */
    private Object ocr(StandInServer.Request request) throws Exception {
        String requestId = UUID.randomUUID().toString();
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(request.get("ImageBase64"));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        if (picture.length == 0) {
            return StandInServer.info("Response", StandInServer.info("Error", StandInServer.info(
                    "Code", "FailedOperation.ImageDecodeFailed", "Message", "图片解码失败"), "RequestId", requestId));
        }
        File image = File.createTempFile("standin-ocr", ".img");
        try {
            Files.write(image.toPath(), picture);
            Process tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", ocrLanguages())
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] output = tesseract.getInputStream().readAllBytes();
            if (!tesseract.waitFor(60, TimeUnit.SECONDS) || tesseract.exitValue() != 0) {
                tesseract.destroy();
                return StandInServer.info("Response", StandInServer.info("Error", StandInServer.info(
                        "Code", "FailedOperation.ImageDecodeFailed", "Message", "图片解码失败"), "RequestId", requestId));
            }
            List<Map<String, Object>> detections = new ArrayList<>();
            for (String line : new String(output, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    detections.add(StandInServer.info("DetectedText", line.trim()));
                }
            }
            return StandInServer.info("Response", StandInServer.info("TextDetections", detections,
                    "Language", "zh", "Angel", 0, "RequestId", requestId));
        } finally {
            Files.deleteIfExists(image.toPath());
        }
    }

    /** eng+chi_sim when Chinese language data is installed, else eng. */
    private synchronized String ocrLanguages() throws IOException, InterruptedException {
        if (ocrLanguages == null) {
            Process list = new ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start();
            String langs = new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            list.waitFor();
            ocrLanguages = langs.contains("\nchi_sim") ? "eng+chi_sim" : "eng";
        }
        return ocrLanguages;
    }
}
