/*
 * Stand-in for com.trick2live.parser.rtf.parser.PlainTextExtractor (the RTF parser library isn't
 * served). A small working RTF-to-text extractor, as SpalshActivity calls it:
 * extract(stream, "application/rtf") reads the whole document and returns its text.
 * - groups of non-text destinations are skipped: {\*...} and fonttbl, colortbl, stylesheet, info,
 *   pict, list/revision tables, headers and footers;
 * - \par, \line, \sect, \page and \row give a line break, \tab and \cell a tab;
 * - \'hh is a byte in the document's code page (\ansicpgN, default 1252; 936 is GBK);
 * - \\uN is a Unicode character, followed by \\ucN (default 1) fallback characters that are
 *   dropped; \bin N skips N bytes of binary data;
 * - \\, \{ and \} are the literal characters; other control words are formatting and dropped;
 * - raw bytes above 0x7F are read as UTF-8 (the caller hands the file's text encoded as UTF-8).
 */
package com.trick2live.parser.rtf.parser;

import com.trick2live.parser.rtf.exception.PlainTextExtractorException;
import com.trick2live.parser.rtf.exception.UnsupportedMimeTypeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class PlainTextExtractor {

    private static final Set<String> SKIPPED_DESTINATIONS = new HashSet<>(Arrays.asList(
            "fonttbl", "colortbl", "stylesheet", "info", "pict", "listtable", "listoverridetable",
            "revtbl", "rsidtbl", "filetbl", "generator", "xmlnstbl", "object",
            "header", "headerl", "headerr", "headerf", "footer", "footerl", "footerr", "footerf"));

    // 解析状态
    private byte[] mData;
    private int mPos;
    private StringBuilder mOut;
    private Charset mCodePage;
    private ByteArrayOutputStream mCodePageBytes;
    private ByteArrayOutputStream mUtf8Bytes;
    private Deque<Group> mGroups;
    private boolean mGroupStart;

    private static class Group {
        boolean skip;
        int uc = 1;

        Group copy() {
            Group group = new Group();
            group.skip = skip;
            group.uc = uc;
            return group;
        }
    }

    public String extract(InputStream inputStream, String mimeType)
            throws UnsupportedMimeTypeException, PlainTextExtractorException {
        if (mimeType == null || !(mimeType.equalsIgnoreCase("application/rtf")
                || mimeType.equalsIgnoreCase("text/rtf"))) {
            throw new UnsupportedMimeTypeException(mimeType);
        }
        byte[] data;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            data = bos.toByteArray();
        } catch (IOException e) {
            throw new PlainTextExtractorException("Can't read the RTF document", e);
        }
        String head = new String(data, 0, Math.min(data.length, 64), StandardCharsets.ISO_8859_1).trim();
        if (!head.startsWith("{\\rtf")) {
            throw new PlainTextExtractorException("Not an RTF document");
        }
        return parse(data);
    }

    private String parse(byte[] data) {
        mData = data;
        mPos = 0;
        mOut = new StringBuilder();
        mCodePage = Charset.forName("windows-1252");
        mCodePageBytes = new ByteArrayOutputStream();
        mUtf8Bytes = new ByteArrayOutputStream();
        mGroups = new ArrayDeque<>();
        mGroups.push(new Group());
        mGroupStart = false;

        while (mPos < mData.length) {
            int c = mData[mPos] & 0xFF;
            if (c == '{') {
                mPos++;
                mGroups.push(mGroups.peek().copy());
                mGroupStart = true;
            } else if (c == '}') {
                mPos++;
                if (mGroups.size() > 1) {
                    mGroups.pop();
                }
                mGroupStart = false;
            } else if (c == '\\') {
                readControl(false);
                mGroupStart = false;
            } else if (c == '\r' || c == '\n') {
                mPos++;
            } else {
                mPos++;
                mGroupStart = false;
                if (!mGroups.peek().skip) {
                    appendByte(c);
                }
            }
        }
        flush();
        return mOut.toString().trim();
    }

    /**
     * 读一个控制字或控制符（当前位置是反斜杠）。skipping 为 true 时只消耗，不输出。
     */
    private void readControl(boolean skipping) {
        mPos++;
        if (mPos >= mData.length) {
            return;
        }
        Group group = mGroups.peek();
        int c = mData[mPos] & 0xFF;
        if (!isLetter(c)) {
            mPos++;
            if (c == '\'') {
                int value = readHexByte();
                if (!skipping && !group.skip && value >= 0) {
                    appendCodePageByte(value);
                }
            } else if (c == '*') {
                if (mGroupStart) {
                    group.skip = true;
                }
            } else if (!skipping && !group.skip) {
                switch (c) {
                    case '\\':
                    case '{':
                    case '}':
                        appendChar((char) c);
                        break;
                    case '~':
                        appendChar(' ');
                        break;
                    case '_':
                        appendChar('-');
                        break;
                    case '\r':
                    case '\n':
                        appendChar('\n');
                        break;
                    default:
                        break;
                }
            }
            return;
        }

        int start = mPos;
        while (mPos < mData.length && isLetter(mData[mPos] & 0xFF)) {
            mPos++;
        }
        String word = new String(mData, start, mPos - start, StandardCharsets.US_ASCII);
        boolean hasParam = false;
        int param = 0;
        int numStart = mPos;
        if (mPos < mData.length && mData[mPos] == '-') {
            mPos++;
        }
        while (mPos < mData.length && mData[mPos] >= '0' && mData[mPos] <= '9') {
            mPos++;
        }
        if (mPos > numStart && !(mPos == numStart + 1 && mData[numStart] == '-')) {
            hasParam = true;
            try {
                param = Integer.parseInt(new String(mData, numStart, mPos - numStart, StandardCharsets.US_ASCII));
            } catch (NumberFormatException e) {
                param = 0;
            }
        } else {
            mPos = numStart;
        }
        if (mPos < mData.length && mData[mPos] == ' ') {
            mPos++;
        }

        if (word.equals("bin")) {
            mPos = Math.min(mData.length, mPos + Math.max(0, param));
            return;
        }
        if (skipping) {
            return;
        }
        if (mGroupStart && SKIPPED_DESTINATIONS.contains(word)) {
            group.skip = true;
            return;
        }
        if (word.equals("ansicpg") && hasParam) {
            mCodePage = codePage(param);
            return;
        }
        if (word.equals("uc") && hasParam) {
            group.uc = Math.max(0, param);
            return;
        }
        if (group.skip) {
            return;
        }
        switch (word) {
            case "u":
                if (hasParam) {
                    appendChar((char) (param < 0 ? param + 65536 : param));
                    skipFallback(group.uc);
                }
                break;
            case "par":
            case "line":
            case "sect":
            case "page":
            case "row":
                appendChar('\n');
                break;
            case "tab":
            case "cell":
                appendChar('\t');
                break;
            case "emdash":
                appendChar('\u2014');
                break;
            case "endash":
                appendChar('\u2013');
                break;
            case "bullet":
                appendChar('\u2022');
                break;
            case "lquote":
                appendChar('\u2018');
                break;
            case "rquote":
                appendChar('\u2019');
                break;
            case "ldblquote":
                appendChar('\u201C');
                break;
            case "rdblquote":
                appendChar('\u201D');
                break;
            case "emspace":
            case "enspace":
            case "qmspace":
                appendChar(' ');
                break;
            default:
                break;
        }
    }

    /**
     * \\uN 之后丢弃 count 个替代字符（一个 \\'hh、一个普通字符或一个控制字各算一个），遇到组边界即停
     */
    private void skipFallback(int count) {
        while (count > 0 && mPos < mData.length) {
            int c = mData[mPos] & 0xFF;
            if (c == '{' || c == '}') {
                return;
            }
            if (c == '\r' || c == '\n') {
                mPos++;
                continue;
            }
            if (c == '\\') {
                readControl(true);
            } else {
                mPos++;
            }
            count--;
        }
    }

    private int readHexByte() {
        if (mPos + 2 > mData.length) {
            mPos = mData.length;
            return -1;
        }
        int high = Character.digit(mData[mPos], 16);
        int low = Character.digit(mData[mPos + 1], 16);
        mPos += 2;
        if (high < 0 || low < 0) {
            return -1;
        }
        return high * 16 + low;
    }

    private static boolean isLetter(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static Charset codePage(int cp) {
        String name;
        switch (cp) {
            case 936:
                name = "GBK";
                break;
            case 950:
                name = "Big5";
                break;
            case 932:
                name = "windows-31j";
                break;
            case 949:
                name = "x-windows-949";
                break;
            case 65001:
                name = "UTF-8";
                break;
            default:
                name = "windows-" + cp;
                break;
        }
        try {
            return Charset.forName(name);
        } catch (Exception e) {
            return Charset.forName("windows-1252");
        }
    }

    private void appendByte(int b) {
        if (b < 0x80) {
            appendChar((char) b);
        } else {
            flushCodePage();
            mUtf8Bytes.write(b);
        }
    }

    private void appendCodePageByte(int b) {
        flushUtf8();
        mCodePageBytes.write(b);
    }

    private void appendChar(char c) {
        flush();
        mOut.append(c);
    }

    private void flush() {
        flushCodePage();
        flushUtf8();
    }

    private void flushCodePage() {
        if (mCodePageBytes.size() > 0) {
            mOut.append(new String(mCodePageBytes.toByteArray(), mCodePage));
            mCodePageBytes.reset();
        }
    }

    private void flushUtf8() {
        if (mUtf8Bytes.size() > 0) {
            mOut.append(new String(mUtf8Bytes.toByteArray(), StandardCharsets.UTF_8));
            mUtf8Bytes.reset();
        }
    }
}
