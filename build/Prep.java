/*
 * Prep is a run-once command-line step whose static base and target fields are set at the start of
 * main, before any path is resolved against them. main moves data in a fixed order. First, two
 * path lists are read and each AAR is unpacked, which fills resDirs and packages. Next, every XML
 * file under the project and the AAR resources is scanned for new ids, and a one-package stub is
 * built. Last, one aapt command is assembled from all of that and run. unpack, fixValues and
 * extractJar take all their paths as arguments, while run turns any non-zero aapt exit into an
 * exception that stops main.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: puts the classes of every AAR on the class path
 * (target/classes, or target/test-classes for test-only AARs), gathers the AARs' resources and
 * runs Debian's aapt to make R (target/generated-sources/r) and the resource package
 * (target/resources.ap_) that Robolectric loads.
 * Arguments: project dir, R package.
 */
public class Prep {
    /**
     * Both are set in main before anything else runs: base is the project dir from the first
     * argument and target is its target subfolder.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        String rpkg = args[1];
        target = base.resolve("target");
        List<String> mainAars = readList(target.resolve("aar-main.txt"));
        // This is copied into an ArrayList because readList may return List.of() or Arrays.asList,
        // and neither of those allows removeAll.
        List<String> testAars = new ArrayList<>(readList(target.resolve("aar-test.txt")));
        // An AAR named in both lists counts as main only, so its classes are written to
        // target/classes and not also to test-classes.
        testAars.removeAll(mainAars);
        List<String> resDirs = new ArrayList<>();
        // The TreeSet keeps each manifest package once even when several AARs declare it, and it
        // gives --extra-packages a stable, sorted order.
        Set<String> packages = new TreeSet<>();
        Path aarRes = target.resolve("aar-res");
        for (String aar : mainAars) unpack(aar, target.resolve("classes"), aarRes, resDirs, packages);
        for (String aar : testAars) unpack(aar, target.resolve("test-classes"), aarRes, resDirs, packages);
        // The project's own R package is dropped here because aapt already makes that R from the
        // -M manifest.
        packages.remove(rpkg);

        Path ids = target.resolve("generated-ids/res/values");
        Files.createDirectories(ids);
        // Ids from every file go into one sorted set. For example, android:id="@+id/btnOk" in two
        // layouts still yields a single generated item.
        Set<String> idNames = new TreeSet<>();
        List<String> allRes = new ArrayList<>();
        allRes.add(base.resolve("src/main/res").toString());
        allRes.addAll(resDirs);
        // The pattern only catches the @+id/ form, and its name group holds only letters, digits
        // and underscores, so names are written below without escaping.
        Pattern idPat = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
        for (String dir : allRes) {
            Path d = Paths.get(dir);
            // src/main/res may not exist, so folders that are missing are skipped here and again
            // when the -S options are added.
            if (!Files.isDirectory(d)) continue;
            try (var files = Files.walk(d)) {
                // Only files ending in .xml are read, each one whole, as text. The walk stream is
                // closed by the try block.
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    Matcher m = idPat.matcher(Files.readString(f));
                    while (m.find()) idNames.add(m.group(1));
                }
            }
        }
        StringBuilder sb = new StringBuilder("<resources>\n");
        for (String id : idNames) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        // The file is rewritten on every run, so an id removed from all layouts also leaves the
        // generated values.
        Files.writeString(ids.resolve("ids.xml"), sb.append("</resources>\n").toString());

        // This builds a tiny package named android that declares the lStar attribute as public.
        // The main run includes it with -I next to the installed framework-res.apk.
        Path stubDir = target.resolve("framework-stub");
        Files.createDirectories(stubDir.resolve("res/values"));
        Files.writeString(stubDir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(stubDir.resolve("res/values/attrs.xml"),
                "<resources>\n  <attr name=\"lStar\" format=\"float\"/>\n"
                        + "  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        // This first aapt run must finish before the main run, because the main run reads
        // framework-stub.apk as an include.
        run(List.of("aapt", "package", "-f", "-x", "-M", stubDir.resolve("AndroidManifest.xml").toString(),
                "-S", stubDir.resolve("res").toString(), "-F", target.resolve("framework-stub.apk").toString()));

        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        // -m makes aapt create the package folders for R under the -J output. --auto-add-overlay
        // lets later -S folders add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "21", "--target-sdk-version", "34",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-I", target.resolve("framework-stub.apk").toString()));
        // The project's res comes first, then the AAR folders in the order they were unpacked; a
        // folder that does not exist gets no -S.
        for (String dir : allRes) {
            if (Files.isDirectory(Paths.get(dir))) { cmd.add("-S"); cmd.add(dir); }
        }
        // This folder was just written above, so it is added last without an existence check.
        cmd.add("-S"); cmd.add(target.resolve("generated-ids/res").toString());
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The packages go in as one colon-joined value. For example, AAR packages a.b and c.d
        // become "a.b:c.d", and aapt writes an R class for each.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // --output-text-symbols writes R.txt into target, and -F writes the compiled resource
        // package that later steps load.
        cmd.addAll(List.of("--output-text-symbols", target.toString(), "-J", rOut.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        run(cmd);
    }

    /**
     * The file holds one line of paths joined by the platform path separator (':' on Linux, ';' on
     * Windows). A missing or blank file yields an empty list, and the result may be immutable.
     */
    static List<String> readList(Path p) throws IOException {
        if (!Files.exists(p)) return List.of();
        String s = Files.readString(p).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.asList(s.split(File.pathSeparator));
    }

    static void unpack(String aar, Path classesOut, Path aarRes, List<String> resDirs, Set<String> packages)
            throws IOException {
        // The AAR's file name without ".aar" names its resource folder. For example,
        // /repo/core-1.0.aar sends its resources to target/aar-res/core-1.0/res.
        String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
        Path resOut = aarRes.resolve(name).resolve("res");
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Both classes.jar and any jar under libs/ are flattened into the same class
                // folder. A class found in more than one jar keeps the copy written last.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    extractJar(zip.getInputStream(e), classesOut);
                } else if (n.equals("AndroidManifest.xml")) {
                    // The package is taken with a regex rather than an XML parser. The first
                    // package="..." match is used, and a manifest without one adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                            new String(zip.getInputStream(e).readAllBytes()));
                    if (m.find()) packages.add(m.group(1));
                } else if (n.startsWith("res/")) {
                    // substring(4) drops the leading "res/", so res/layout/x.xml is written to
                    // <resOut>/layout/x.xml.
                    Path out = resOut.resolve(n.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML under values folders (values, values-v21 and so on) is rewritten;
                    // every other resource is copied byte for byte. Both new String and getBytes
                    // use the platform charset.
                    if (n.startsWith("res/values") && n.endsWith(".xml")) data = fixValues(new String(data)).getBytes();
                    Files.write(out, data);
                    hasRes = true;
                }
            }
        }
        // Only an AAR that carried at least one resource file adds a -S folder.
        if (hasRes) resDirs.add(resOut.toString());
    }

    // aapt v1 does not take <id name=".."/> nor a format on android: attrs inside declare-styleable.
    static String fixValues(String s) {
        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // For example, <attr name="android:textSize" format="dimension"/> loses its format. The
        // next line handles the same case when format comes before name.
        s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]+\"", "$1");
        s = s.replaceAll("<attr format=\"[^\"]+\" (name=\"android:[^\"]+\")", "<attr $1");
        return s;
    }

    /**
     * The jar is read as a stream from inside the AAR without being written to disk. Closing the
     * ZipInputStream also closes the entry stream passed in.
     */
    static void extractJar(InputStream in, Path out) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = jar.getNextEntry()) != null) {
                String n = e.getName();
                // META-INF files and module-info.class are skipped, so jar manifests and module
                // descriptors never land in the class folder.
                if (e.isDirectory() || n.startsWith("META-INF/") || n.equals("module-info.class")) continue;
                Path f = out.resolve(n);
                Files.createDirectories(f.getParent());
                Files.write(f, jar.readAllBytes());
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        // Error output is merged into standard output, and all of it is read before waitFor, so
        // aapt cannot stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        for (String line : output.split("\n")) {
            // Lines carrying the two known table messages are hidden, and every other non-blank
            // line is echoed.
            if (!line.isBlank() && !line.contains("entry count inconsistent") && !line.contains("beyond type entryCount")) System.out.println(line);
        }
        // Throwing here ends main, so a failed stub build stops the main aapt run from starting.
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");
    }
}
