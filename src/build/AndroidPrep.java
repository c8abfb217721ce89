/*
 * Prepares Android inputs for a plain Java build in five steps run in order from main: explode the
 * library archives into the class folders, collect every @+id into a generated values file, merge
 * library manifests into the app manifest, run aapt once over all resource folders, and write R
 * classes for library packages. The steps share the static settings filled in by main and pass the
 * Aar list between them. The order matters: resources are rewritten before aapt reads them, the
 * merged manifest exists before aapt uses it, and writeLibraryR reads the symbol file aapt writes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android build steps for the Maven build (JDK only, run with the single-file source launcher):
 * explodes the AARs that maven-dependency-plugin copied into target/aar-files, puts their classes on
 * the class paths (target/classes, target/test-classes), rewrites the library resource forms that
 * aapt 1 can't read, merges the manifests, runs aapt once (R.java and target/resources.ap_) and
 * writes an R class for each library package whose R some class reads.
 */
public class AndroidPrep {
    /**
     * Set once in main before any step runs; every other method reads them as shared settings.
     */
    static Path base, build;
    /**
     * libraryR picks the R mode: "none" writes no library R, "all" writes one for every library
     * package, and any other value (default "auto") writes only those whose R a class file names.
     * extraPackages is colon-separated and goes to aapt as is.
     */
    static String aapt, frameworkRes, appPackage, extraPackages, libraryR;
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /** One exploded AAR. */
    record Aar(Path dir, boolean test, String pkg) {}

    /**
     * Each argument is split at its first '=', so a value may itself contain '='.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String arg : args) a.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        base = Paths.get(a.get("basedir"));
        build = Paths.get(a.get("buildDir"));
        aapt = a.get("aapt");
        frameworkRes = a.get("frameworkRes");
        appPackage = a.get("appPackage");
        extraPackages = a.getOrDefault("extraPackages", "");
        libraryR = a.getOrDefault("libraryR", "auto");

        // explode must come first: later steps read the exploded res folders and manifests, and
        // the "auto" R mode scans the classes it copied.
        List<Aar> aars = explode();
        Path ids = build.resolve("generated-res/app-ids");
        writeIds(aars, ids);
        mergeManifests(aars);
        runAapt(aars, ids);
        writeLibraryR(aars);
    }

    /** Unzips each AAR and its classes into the class folders; removes what an earlier run put there. */
    static List<Aar> explode() throws IOException {
        // The list names every class-path file the previous run copied in, so classes of a library
        // that was since removed leave the class path; names already gone are skipped.
        Path list = build.resolve("aar-classes.list");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) Files.deleteIfExists(Paths.get(line));
        }
        List<String> written = new ArrayList<>();
        List<Aar> aars = new ArrayList<>();
        for (String scope : new String[] {"main", "test"}) {
            Path from = build.resolve("aar-files").resolve(scope);
            if (!Files.isDirectory(from)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(from)) {
                // Sorting fixes the AAR order, which in turn fixes the order of -S folders,
                // manifest merging and which library wins a shared package.
                files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            Path classes = build.resolve(scope.equals("main") ? "classes" : "test-classes");
            for (Path file : files) {
                Path rel = from.relativize(file);
                String name = file.getFileName().toString();
                // The exploded folder mirrors the AAR's path under its scope with the 4-character
                // ".aar" cut off, so aar-files/main/g/a-1.0.aar becomes aars/main/g/a-1.0.
                Path dir = build.resolve("aars").resolve(scope).resolve(rel.getParent())
                        .resolve(name.substring(0, name.length() - 4));
                // unzip only overwrites, so clearing the folder first stops files of an older
                // archive from surviving.
                deleteTree(dir);
                unzip(file, dir, e -> true);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                // classes.jar is copied first and then the libs jars by name; because copies
                // replace existing files, a later jar wins on an equal entry name.
                for (Path jar : jars) {
                    // Kotlin finds top-level functions through META-INF/*.kotlin_module: keep those.
                    written.addAll(unzip(jar, classes, e -> !e.startsWith("META-INF/versions/")
                            && !e.endsWith("module-info.class")
                            && (!e.startsWith("META-INF/") || e.endsWith(".kotlin_module"))));
                }
                // fixResources edits the exploded copy, and it runs before writeIds and runAapt
                // read these res folders.
                fixResources(dir.resolve("res"));
                // pkg is null when the manifest is missing or fails to parse, and writeLibraryR
                // then skips this library.
                aars.add(new Aar(dir, scope.equals("test"), manifestPackage(dir.resolve("AndroidManifest.xml"))));
            }
        }
        Files.createDirectories(build);
        Files.write(list, written);
        return aars;
    }

    /**
     * Copies each non-directory entry whose name passes keep into to, and returns the written
     * paths, which explode records for the next run's cleanup.
     */
    static List<String> unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        List<String> out = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path target = to.resolve(e.getName()).normalize();
                // Names that normalise to a path outside to, such as ../x, are skipped.
                if (!target.startsWith(to)) continue;
                Files.createDirectories(target.getParent());
                // Files.copy reads the stream only to the end of the current entry;
                // REPLACE_EXISTING lets a later jar or run overwrite.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                out.add(target.toString());
            }
        }
        return out;
    }

    /**
     * Reverse order lists children before their parents, so each folder is empty when deleted; a
     * missing folder is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * Matches a self-closing <id name="x"/> whose only attribute is name.
     */
    static final Pattern VALUE_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Matches only self-closing <attr> elements whose name carries the android: prefix; an attr
     * with a body is left alone.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s+[^>]*name=\"android:[^\"]+\"[^>]*/>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    /** Rewrites library value forms written for aapt2: {@code <id name>} and formats on android: attrs. */
    static void fixResources(Path res) throws IOException {
        // An AAR without res has nothing to rewrite.
        if (!Files.isDirectory(res)) return;
        List<Path> values;
        try (Stream<Path> s = Files.walk(res)) {
            // Only .xml files directly inside a values* folder (values, values-v21 and so on) are
            // read.
            values = s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path p : values) {
            String text = Files.readString(p);
            // Example: <id name="a"/> becomes <item type="id" name="a"/>.
            String fixed = VALUE_ID.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
            // Each matched android: attr loses its format attribute, so <attr
            // name="android:textSize" format="dimension"/> becomes <attr
            // name="android:textSize"/>; quoteReplacement keeps any $ or \ in the match literal.
            Matcher m = ANDROID_ATTR.matcher(fixed);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
            m.appendTail(sb);
            fixed = sb.toString();
            // Files are written only when something changed.
            if (!fixed.equals(text)) Files.writeString(p, fixed);
        }
    }

    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    /** Declares every {@code @+id} of the app and the libraries in values, so an id may be used above its {@code @+id}. */
    static void writeIds(List<Aar> aars, Path ids) throws IOException {
        // The TreeSet drops duplicates and sorts, so the same ids give the same file on every run.
        Set<String> names = new TreeSet<>();
        List<Path> dirs = new ArrayList<>();
        dirs.add(base.resolve("src/main/res"));
        // Test AARs are left out here, as they are from aapt's resource folders.
        for (Aar aar : aars) if (!aar.test) dirs.add(aar.dir.resolve("res"));
        for (Path dir : dirs) {
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                // Every .xml under res is scanned, values files included, not only layouts.
                for (Path p : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = PLUS_ID.matcher(Files.readString(p));
                    while (m.find()) names.add(m.group(1));
                }
            }
        }
        deleteTree(ids);
        Files.createDirectories(ids.resolve("values"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // PLUS_ID admits only letters, digits, _ and ., so the names need no XML escaping.
        for (String n : names) sb.append("    <item type=\"id\" name=\"").append(n).append("\"/>\n");
        Files.writeString(ids.resolve("values/ids.xml"), sb.append("</resources>\n").toString());
    }

    /**
     * Namespace awareness is needed for getAttributeNS with ANDROID_NS and for the namespace test
     * in clean.
     */
    static Document parse(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    /**
     * For a manifest without a package attribute, DOM getAttribute gives an empty string, not
     * null.
     */
    static String manifestPackage(Path manifest) {
        try {
            return Files.exists(manifest) ? parse(manifest).getDocumentElement().getAttribute("package") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Direct element children only; a null tag accepts every element.
     */
    static List<Element> children(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) out.add((Element) n);
        }
        return out;
    }

    /**
     * Duplicate key for mergeManifests, such as activity:com.x.Main; elements with the same tag
     * and no android:name share one key.
     */
    static String name(Element e) {
        return e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name");
    }

    /** The app manifest plus the libraries' permissions and components, as target/AndroidManifest.xml. */
    static void mergeManifests(List<Aar> aars) throws Exception {
        Document doc = parse(base.resolve("src/main/AndroidManifest.xml"));
        Element root = doc.getDocumentElement();
        // get(0) throws if the app manifest has no <application>.
        Element app = children(root, "application").get(0);
        // Seeding with the app's own entries means an app declaration always wins over a
        // library's.
        Map<String, Element> have = new HashMap<>();
        for (Element e : children(root, null)) have.put(name(e), e);
        for (Element e : children(app, null)) have.put(name(e), e);
        for (Aar aar : aars) {
            if (aar.test) continue;
            Path m = aar.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lib = parse(m).getDocumentElement();
            for (Element e : children(lib, null)) {
                String tag = e.getTagName();
                // startsWith also takes uses-permission-sdk-23; other top-level library tags are
                // not copied.
                if (tag.startsWith("uses-permission") || tag.equals("permission")) {
                    if (!have.containsKey(name(e))) {
                        Element copy = (Element) doc.importNode(e, true);
                        // Copied permissions go before <application>.
                        root.insertBefore(copy, app);
                        have.put(name(e), copy);
                    }
                } else if (tag.equals("application")) {
                    for (Element c : children(e, null)) {
                        // For a component that is already declared, only meta-data with a new key
                        // is added to the existing one; the rest of the library copy is dropped.
                        Element old = have.get(name(c));
                        if (old == null) {
                            Element copy = (Element) doc.importNode(c, true);
                            app.appendChild(copy);
                            have.put(name(c), copy);
                        } else {
                            Set<String> metas = children(old, "meta-data").stream().map(AndroidPrep::name).collect(Collectors.toSet());
                            for (Element meta : children(c, "meta-data")) {
                                if (metas.add(name(meta))) old.appendChild(doc.importNode(meta, true));
                            }
                        }
                    }
                }
            }
        }
        // Runs after merging, so imported library nodes are cleaned too.
        clean(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        Files.createDirectories(build);
        t.transform(new DOMSource(doc), new StreamResult(build.resolve("AndroidManifest.xml").toFile()));
    }

    /** Drops tools: attributes and {@code <queries>}; fills in ${applicationId}. */
    static void clean(Element e) {
        // Walked from the end because removing an attribute shifts the later indexes of the live
        // map.
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr at = (Attr) attrs.item(i);
            // The name check catches the xmlns:tools declaration itself, which is not in TOOLS_NS.
            if (TOOLS_NS.equals(at.getNamespaceURI()) || "xmlns:tools".equals(at.getName())) {
                e.removeAttributeNode(at);
            } else if (at.getValue().contains("${applicationId}")) {
                at.setValue(at.getValue().replace("${applicationId}", appPackage));
            }
        }
        // children returns its own list, so removing a <queries> element does not disturb the
        // loop.
        for (Element c : children(e, null)) {
            if (c.getTagName().equals("queries")) e.removeChild(c);
            else clean(c);
        }
    }

    /**
     * One aapt package call over the merged manifest; -m makes package folders under -J, and
     * --auto-add-overlay lets later -S folders add resources the earlier ones lack.
     */
    static void runAapt(List<Aar> aars, Path ids) throws Exception {
        Path gen = build.resolve("generated-sources/r");
        // The folder is cleared every run, which also removes library R files from earlier runs;
        // writeLibraryR refills it afterwards.
        deleteTree(gen);
        Files.createDirectories(gen);
        // aapt writes R.txt here, which writeLibraryR reads for the final values.
        Path symbols = build.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", build.resolve("AndroidManifest.xml").toString(), "-I", frameworkRes));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        // Always passed, since writeIds has just created it.
        cmd.addAll(List.of("-S", ids.toString()));
        for (Aar aar : aars) {
            if (!aar.test && Files.isDirectory(aar.dir.resolve("res"))) cmd.addAll(List.of("-S", aar.dir.resolve("res").toString()));
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        for (Aar aar : aars) {
            if (!aar.test && Files.isDirectory(aar.dir.resolve("assets"))) cmd.addAll(List.of("-A", aar.dir.resolve("assets").toString()));
        }
        // aapt also writes R for these packages, so writeLibraryR skips them.
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", extraPackages));
        cmd.addAll(List.of("-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "--output-text-symbols", symbols.toString()));
        System.out.println(String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before writeLibraryR reads a missing or stale R.txt.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** Writes pkg/R.java for library packages, with the symbols of the library's R.txt and the app's final ids. */
    static void writeLibraryR(List<Aar> aars) throws IOException {
        if (libraryR.equals("none")) return;
        Map<String, String> finals = new HashMap<>();
        // Lines read as type, class, name and value, as in "int id title 0x7f0a0001"; the limit of
        // 4 keeps int[] values such as "{ 0x1, 0x2 }" whole.
        for (String line : Files.readAllLines(build.resolve("aapt-symbols/R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) finals.put(f[1] + " " + f[2], f[3]);
        }
        // null stands for every package in "all" mode.
        Set<String> used = libraryR.equals("all") ? null : referencedPackages();
        // aapt has already written R for these packages.
        Set<String> done = new HashSet<>(Arrays.asList(extraPackages.split(":")));
        done.add(appPackage);
        for (Aar aar : aars) {
            Path txt = aar.dir.resolve("R.txt");
            // Adding to done also means that only the first AAR, in sorted order, writes a package
            // shared by several.
            if (aar.pkg == null || !Files.exists(txt) || done.contains(aar.pkg)) continue;
            if (used != null && !used.contains(aar.pkg)) continue;
            done.add(aar.pkg);
            // TreeMap sorts the inner classes by name.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(txt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // Library symbols missing from the app's table are left out, so each field holds a
                // value aapt assigned.
                String value = finals.get(f[1] + " " + f[2]);
                if (value == null) continue;
                // An int[] value is prefixed with "new int[] ", turning "{ 0x1 }" into "new int[]
                // { 0x1 }".
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ")
                        .append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(f[0].equals("int[]") ? "new int[] " + value : value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + aar.pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            // Written into the folder runAapt cleared, next to the app's R.java.
            Path out = build.resolve("generated-sources/r").resolve(aar.pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.append("}\n").toString());
        }
    }

    /**
     * Matches a slash-separated internal name followed by /R$, as an inner R class such as
     * com/x/R$id appears in a class file's constant pool.
     */
    static final Pattern R_REF = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*(?:/[A-Za-z_][A-Za-z0-9_]*)*)/R\\$");

    /** Packages whose R class is named in an exploded library class. */
    static Set<String> referencedPackages() throws IOException {
        Set<String> out = new HashSet<>();
        // Every .class in both folders is scanned, not only those from AARs.
        for (String dir : new String[] {"classes", "test-classes"}) {
            Path root = build.resolve(dir);
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : s.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                    // ISO-8859-1 maps each byte to one char, so the raw bytes can be matched
                    // without decoding errors.
                    Matcher m = R_REF.matcher(new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1));
                    while (m.find()) {
                        // the constant pool's length byte before a name may itself read as a letter
                        String pkg = m.group(1).replace('/', '.');
                        out.add(pkg);
                        // Example: a match read as "xcom.x" adds both "xcom.x" and "com.x".
                        out.add(pkg.substring(1));
                    }
                }
            }
        }
        return out;
    }
}
