package app.model;

/**
 * One file of a multipart upload: the name sent as its filename and its bytes.
 */
public final class FilePart {
    public final String fileName;
    public final byte[] bytes;

    public FilePart(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }
}
