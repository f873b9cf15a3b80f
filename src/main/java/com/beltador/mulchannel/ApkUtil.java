/*
 * Reads the end-of-central-directory record of a zip or APK file to find the record's offset, the
 * file comment, and whether an APK signing block sits just before the central directory. Each path
 * overload opens its own channel through open and then calls the FileChannel version. getSignature
 * and getComment both start from getEocdBuffer, which in turn starts from getEocdOffset.
 */
package com.beltador.mulchannel;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.zip.ZipError;

public class ApkUtil {
    private static final int SIGNATURE_EOCD = 0x6054b50;
    private static final int MAX_EOCD_SIZE = 65535 + 22;
    private static final int MIN_EOCD_SIZE = 22;

    /**
     * Scans backwards one byte at a time, starting from the last position where a 22-byte record
     * fits. At each step it reads four little-endian bytes and returns the first offset that
     * matches the signature, or -1 if none does. For a 1000-byte file with a 10-byte comment, the
     * scan starts at 978 and finds the record at 968 when i is 10.
     */
    public static long getEocdOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < (65535); i++) {
            long position = fileSize - MIN_EOCD_SIZE - i;
            // Stops once the position would go negative, so a file too short for the scan ends
            // with -1.
            if (position < 0) break;
            channel.read(byteBuffer, position);
            ((Buffer) byteBuffer).position(0);
            // The position was rewound after the read so the next iteration can fill all four
            // bytes again; getInt(0) reads by absolute index.
            if (byteBuffer.getInt(0) == SIGNATURE_EOCD) {
                return position;
            }
        }
        return -1;
    }

    public static long getEocdOffset(String filePath) throws IOException {
        return getEocdOffset(open(filePath));
    }

    public static FileChannel open(String filePath) throws IOException {
        return new FileInputStream(filePath).getChannel();
    }

    public static ByteBuffer getEocdBuffer(FileChannel channel) throws IOException {
        long eocdOffset = getEocdOffset(channel);
        if (eocdOffset < 0) {
            throw new ZipError("invalid zip file:" + channel);
        }
        long eocdSize = channel.size();
        // Holds everything from the record to the end of the file: the 22 fixed bytes followed by
        // the comment.
        ByteBuffer buffer = ByteBuffer.allocate((int) (eocdSize - eocdOffset));
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        channel.read(buffer, eocdOffset);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static ByteBuffer getEocdBuffer(String filePath) throws IOException {
        return getEocdBuffer(open(filePath));
    }

    public static Signature getSignature(FileChannel channel) throws IOException {
        ByteBuffer eocdBuffer = getEocdBuffer(channel);
        // The mask reads the 32-bit central directory offset as unsigned.
        long CenDirOffset = 0xFFFFFFFFL & eocdBuffer.getInt(Offset.EOCD_CEN_DIR);
        byte[] SIGNATURE_APK_BLOCK = "APK Sig Block 42".getBytes();
        int len = SIGNATURE_APK_BLOCK.length;
        // The 16 bytes just before the central directory hold this marker when a signing block is
        // present. Anything else is reported as V1, so this method only returns V1 or V2.
        channel.position(CenDirOffset - len);
        ByteBuffer dest = ByteBuffer.allocate(len);
        channel.read(dest);
        boolean isV2 = Arrays.equals(SIGNATURE_APK_BLOCK, dest.array());
        if (!isV2) {
            return Signature.V1;
        }
        return Signature.V2;
    }

    public static Signature getSignature(String filePath) throws IOException {
        return getSignature(open(filePath));
    }

    public static String getComment(FileChannel channel) throws IOException {
        ByteBuffer eocdBuffer = getEocdBuffer(channel);
        // The comment length is an unsigned 16-bit field, from 0 to 65535; zero yields null, not
        // an empty string.
        int CommentLen = 0xFFFF & eocdBuffer.getShort(Offset.EOCD_COMMENT_LEN);
        if (CommentLen == 0) {
            return null;
        }
        long EocdOffset = getEocdOffset(channel);
        // Recomputes the record offset. The comment starts 22 bytes into the record, so a record
        // at 968 with length 5 yields bytes 990 to 994.
        channel.position(EocdOffset + Offset.EOCD_COMMENT);
        ByteBuffer bowCmt = ByteBuffer.allocate(CommentLen);
        channel.read(bowCmt);
        return new String(bowCmt.array(), "utf-8");
    }

    public static String getComment(String filePath) throws IOException {
        return getComment(open(filePath));
    }

    public enum Signature {
        UNSIGNED,
        V1,
        V2,
        V3,
        V4
    }

    /**
     * Byte offsets of fields within the record, all read little-endian.
     */
    public interface Offset {
        int EOCD_SIGNATURE = 0;
        int EOCD_DISK_NUM = 4;
        int EOCD_CEN_DIR = 16;
        int EOCD_COMMENT_LEN = 20;
        int EOCD_COMMENT = 22;
    }
}
