// The app's stand-in REST server for tests and the start (not the real backend): Cloudinary-style uploads and their files.
package tech.seltabex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;

/**
 * Takes the multipart uploads the Cloudinary SDK sends, keeps the bytes in memory and serves them
 * back under Cloudinary-style delivery paths. Callers hold this object's lock around every method.
 */
final class NbStandInUploads {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final SecureRandom random = new SecureRandom();
    /** Keyed by "cloud/resourceType/publicId". */
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private long lastVersion;

    static final class Upload {
        String cloud;
        String resourceType;
        String publicId;
        String format;
        String originalFilename;
        long version;
        int width;
        int height;
        byte[] bytes;
        /** The MD5 of the bytes as uploaded, served as the ETag. */
        String etag;
        JsonObject answer;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * POST /v1_1/{cloud}/{resourceType}/upload: stores the "file" part and answers like Cloudinary,
     * with url and secure_url pointing back at baseUrl.
     */
    Resp upload(Req req, String baseUrl) throws NoSuchAlgorithmException {
        String cloud = req.pathPart(1);
        String resourceType = req.pathPart(2);
        // The resource type "auto" always becomes image in this stub, unlike Cloudinary, which
        // picks image, video or raw from the uploaded file itself.
        if ("auto".equals(resourceType)) {
            resourceType = "image";
        }
        Map<String, Part> parts = parseMultipart(req.header("Content-Type"), req.body);
        // This stub only checks that an api_key part is present and never verifies the key,
        // timestamp or signature, unlike Cloudinary, which rejects a signed upload whose signature
        // does not match.
        if (!parts.containsKey("api_key")) {
            return cloudinaryError(401, "Must supply api_key");
        }
        Part file = parts.get("file");
        if (file == null) {
            return cloudinaryError(400, "Missing required parameter - file");
        }
        byte[] bytes = file.data;
        if (file.filename == null && file.text().startsWith("data:")) {
            String dataUri = file.text();
            bytes = Base64.getDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1).trim());
        } else if (file.filename == null && file.text().matches("(?s)^(https?|ftp|s3|gs)://.*")) {
            return cloudinaryError(400, "Remote URLs are not fetched by the stand-in server");
        }

        Upload upload = new Upload();
        upload.cloud = cloud;
        upload.resourceType = resourceType;
        upload.bytes = bytes;
        upload.etag = NbStandInHttp.md5(bytes);
        upload.originalFilename = file.filename == null ? "file" : stripExtension(file.filename);
        upload.format = formatOf(bytes, file.filename);
        int[] size = imageSize(bytes);
        upload.width = size[0];
        upload.height = size[1];
        upload.version = Math.max(Instant.now().getEpochSecond(), lastVersion + 1);
        lastVersion = upload.version;
        upload.publicId = publicId(parts);
        upload.answer = answer(upload, parts, baseUrl);
        uploads.put(cloud + "/" + resourceType + "/" + upload.publicId, upload);
        return Resp.ok(upload.answer);
    }

    /**
     * GET [/res]/{cloud}/{resourceType}/upload/[transformations/][v123/]{publicId}[.ext]: the
     * stored bytes.
     */
    Resp file(Req req) {
        String cloud = req.pathPart(1);
        String resourceType = req.pathPart(2);
        // Transformation segments in the path are only skipped while looking for the public id, so
        // this stub always serves the bytes exactly as uploaded, unlike Cloudinary, which applies
        // the transformation before delivery.
        String[] segments = req.pathPart(3).split("/");
        for (int first = 0; first < segments.length; first++) {
            String candidate = String.join("/", Arrays.copyOfRange(segments, first, segments.length));
            Upload upload = find(cloud, resourceType, candidate);
            if (upload == null) {
                upload = find(cloud, resourceType, stripExtension(candidate));
            }
            if (upload != null) {
                return new Resp(200, mimeType(upload.format), upload.bytes).withHeader("ETag", "\"" + upload.etag + "\"");
            }
        }
        return Resp.error(404, "Resource not found - " + req.pathPart(3));
    }

    /**
     * The upload under cloud/resourceType/publicId; the app server's "cloudinary" path stands for
     * its own cloud, whatever its name.
     */
    private Upload find(String cloud, String resourceType, String publicId) {
        for (Upload upload : uploads.values()) {
            if ((cloud.equals(upload.cloud) || "cloudinary".equals(cloud))
                    && upload.resourceType.equals(resourceType) && upload.publicId.equals(publicId)) {
                return upload;
            }
        }
        return null;
    }

    /** Flips the last stored byte of the upload under the public id, as a file damaged after upload; its ETag stays. */
    void damage(String publicId) {
        for (Upload upload : uploads.values()) {
            if (upload.publicId.equals(publicId)) {
                upload.bytes[upload.bytes.length - 1] ^= 1;
            }
        }
    }

    /** Upload answers, in upload order. */
    List<JsonObject> uploads() {
        List<JsonObject> list = new ArrayList<>();
        for (Upload upload : uploads.values()) {
            list.add(upload.answer.deepCopy());
        }
        return list;
    }

    /** The bytes stored under the public id (in any cloud or resource type), or null. */
    byte[] uploadedFile(String publicId) {
        for (Upload upload : uploads.values()) {
            if (upload.publicId.equals(publicId)) {
                return upload.bytes.clone();
            }
        }
        return null;
    }

    private String publicId(Map<String, Part> parts) {
        String publicId = parts.containsKey("public_id") ? parts.get("public_id").text().trim() : "";
        if (publicId.isEmpty()) {
            String letters = "abcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                id.append(letters.charAt(random.nextInt(letters.length())));
            }
            publicId = id.toString();
        }
        String folder = parts.containsKey("folder") ? parts.get("folder").text().trim() : "";
        if (!folder.isEmpty() && !publicId.startsWith(folder + "/")) {
            publicId = folder.replaceAll("/+$", "") + "/" + publicId;
        }
        return publicId;
    }

    private static JsonObject answer(Upload upload, Map<String, Part> parts, String baseUrl) {
        String file = upload.publicId + (upload.format.isEmpty() ? "" : "." + upload.format);
        String url = baseUrl + "res/" + upload.cloud + "/" + upload.resourceType + "/upload/v" + upload.version + "/" + file;
        JsonObject json = new JsonObject();
        json.addProperty("public_id", upload.publicId);
        json.addProperty("version", upload.version);
        if (parts.containsKey("signature")) {
            json.addProperty("signature", parts.get("signature").text());
        }
        json.addProperty("width", upload.width);
        json.addProperty("height", upload.height);
        json.addProperty("format", upload.format);
        json.addProperty("resource_type", upload.resourceType);
        json.addProperty("created_at", Instant.ofEpochSecond(upload.version).toString());
        // Tags are always an empty array in this stub, which ignores any tags part of the upload,
        // unlike Cloudinary, which echoes the tags it was given.
        json.add("tags", new JsonArray());
        json.addProperty("bytes", upload.bytes.length);
        json.addProperty("etag", upload.etag);
        json.addProperty("type", "upload");
        json.addProperty("placeholder", false);
        json.addProperty("url", url);
        // secure_url is the same address as url, built on baseUrl whatever its scheme, whereas
        // Cloudinary gives an https address for secure_url.
        json.addProperty("secure_url", url);
        json.addProperty("original_filename", upload.originalFilename);
        return json;
    }

    /** Cloudinary's error body: {"error": {"message": ...}}. */
    private static Resp cloudinaryError(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return Resp.json(status, json);
    }

    // ---------------------------------------------------------------- multipart

    /** Splits a multipart/form-data body into its parts by name; a later part wins. */
    static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        Matcher boundaryMatch = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (boundaryMatch == null || !contentType.toLowerCase().startsWith("multipart/form-data") || !boundaryMatch.find()) {
            throw new Failure(400, "Expected multipart/form-data");
        }
        byte[] delimiter = ("--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart = skipLineBreak(body, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                Part part = new Part();
                Matcher filename = PART_FILENAME.matcher(headers);
                part.filename = filename.find() ? filename.group(1) : null;
                part.data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                parts.put(name.group(1), part);
            }
            start = next;
        }
        return parts;
    }

    private static int skipLineBreak(byte[] body, int at) {
        if (at + 1 < body.length && body[at] == '\r' && body[at + 1] == '\n') {
            return at + 2;
        }
        return at < body.length && body[at] == '\n' ? at + 1 : at;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- formats and image sizes

    /** png, jpg, gif or webp from the bytes; else the filename's extension; else "". */
    static String formatOf(byte[] bytes, String filename) {
        if (startsWith(bytes, 0x89, 'P', 'N', 'G')) return "png";
        if (startsWith(bytes, 0xFF, 0xD8, 0xFF)) return "jpg";
        if (startsWith(bytes, 'G', 'I', 'F', '8')) return "gif";
        if (startsWith(bytes, 'R', 'I', 'F', 'F') && bytes.length > 12
                && new String(bytes, 8, 4, StandardCharsets.ISO_8859_1).equals("WEBP")) return "webp";
        if (filename != null && filename.lastIndexOf('.') > 0) {
            return filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        }
        return "";
    }

    static String mimeType(String format) {
        switch (format) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            default: return "application/octet-stream";
        }
    }

    /** Width and height from a PNG, GIF or JPEG header; {0, 0} for anything else. */
    static int[] imageSize(byte[] b) {
        if (startsWith(b, 0x89, 'P', 'N', 'G') && b.length >= 24) {
            return new int[] {int32(b, 16), int32(b, 20)};
        }
        if (startsWith(b, 'G', 'I', 'F', '8') && b.length >= 10) {
            return new int[] {(b[6] & 0xFF) | (b[7] & 0xFF) << 8, (b[8] & 0xFF) | (b[9] & 0xFF) << 8};
        }
        if (startsWith(b, 0xFF, 0xD8)) {
            int at = 2;
            while (at + 9 < b.length) {
                if ((b[at] & 0xFF) != 0xFF) {
                    break;
                }
                int marker = b[at + 1] & 0xFF;
                int length = (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
                boolean startOfFrame = marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
                if (startOfFrame) {
                    int height = (b[at + 5] & 0xFF) << 8 | (b[at + 6] & 0xFF);
                    int width = (b[at + 7] & 0xFF) << 8 | (b[at + 8] & 0xFF);
                    return new int[] {width, height};
                }
                at += 2 + length;
            }
        }
        return new int[] {0, 0};
    }

    private static boolean startsWith(byte[] bytes, int... prefix) {
        if (bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((bytes[i] & 0xFF) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static int int32(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    private static String stripExtension(String name) {
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash + 1 ? name.substring(0, dot) : name;
    }
}
