/*
 * Unpacks every AAR in the build directory's aars folder: jar classes go to the class output and
 * the res folder goes to aar-res, and then one aapt run covers the app's res plus all those
 * folders. Before aapt runs, attribute definitions are deduplicated. collectAttrs seeds a shared
 * name set from the app's values files, and dropRepeatedAttrs strips from each AAR, in the sorted
 * order, the definitions of names already in the set and then adds its own, so that order decides
 * which definition is kept. forEachValues is the shared walker that parses each values XML and
 * writes it back only when an edit reports a change.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step (JDK only): Maven puts no AAR on a class path, so this unpacks each AAR's classes
 * into target/classes (test AARs into target/test-classes) and runs aapt once over the app's
 * resources and every AAR's res/, which makes the R classes and target/resources.ap_.
 * Usage: java build/PrepareAndroid.java <project dir> <build dir>
 */
public class PrepareAndroid {
    /**
     * Handed to aapt with -I, so the app and AAR resources are linked against the resources in
     * this APK.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        // This folder must exist, because newDirectoryStream throws NoSuchFileException when it is
        // missing.
        Path aars = target.resolve("aars");
        Path resRoot = target.resolve("aar-res");
        // Cleared on every run because the res copies below use Files.copy without
        // REPLACE_EXISTING, which would fail on files left from an earlier build.
        deleteTree(resRoot);
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Names of attributes already defined. The app's own names go in first, so no AAR
        // definition replaces them.
        Set<String> attrs = new HashSet<>();
        collectAttrs(base.resolve("src/main/res"), attrs);
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path p : ds) files.add(p);
        }
        // Sorting by full path gives a fixed order. The stable sort that follows then only moves
        // com.android.support AARs to the end, keeping alphabetical order inside each group.
        Collections.sort(files);
        // androidx first, so its attribute definitions win over the old support library's
        files.sort(Comparator.comparing(p -> p.getFileName().toString().startsWith("com.android.support") ? 1 : 0));
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            // For example, an AAR named androidx.test.core.aar unpacks into test-classes, and
            // every other AAR unpacks into classes.
            Path classesOut = target.resolve(name.startsWith("androidx.test") ? "test-classes" : "classes");
            // Entry names keep their res/ prefix, so an AAR's resources land under
            // aar-res/<name>/res.
            Path res = resRoot.resolve(name);
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                    ZipEntry e = en.nextElement();
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    // Both the main classes.jar and any bundled jar under libs/ are merged into
                    // the same output folder.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classesOut); }
                    } else if (n.startsWith("res/")) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                    } else if (n.equals("AndroidManifest.xml")) {
                        try (InputStream in = zip.getInputStream(e)) {
                            // The manifest's package attribute is kept so that aapt can write an R
                            // class for that package as well.
                            pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                                    .getDocumentElement().getAttribute("package");
                        }
                    }
                }
            }
            // Only AARs that ship resources join the aapt run and get an R class. Class-only AARs
            // stop here.
            if (Files.isDirectory(res.resolve("res"))) {
                // Runs in the sorted AAR order, so the first AAR to define an attribute keeps the
                // definition and later ones get references.
                dropRepeatedAttrs(res.resolve("res"), attrs);
                resDirs.add(res.resolve("res").toString());
                // Duplicates are skipped because several AARs can share one manifest package.
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, and --auto-add-overlay lets the later -S
        // folders add resources that the app's res does not have.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // aapt also writes an R class for each package in this colon-separated list, besides the
        // app's own.
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's messages to this process's console. A non-zero exit stops the
        // build with an exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * Copies every file entry of a jar stream into out, keeping its relative path. META-INF
     * entries are skipped, and REPLACE_EXISTING lets a later jar overwrite a class file that an
     * earlier jar wrote.
     */
    static void unjar(InputStream in, Path out) throws IOException {
        // zin is never closed here. The caller's try-with-resources closes the underlying entry
        // stream.
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path f = out.resolve(e.getName());
            Files.createDirectories(f.getParent());
            // Copies only the current entry, because ZipInputStream signals end of stream at that
            // entry's end.
            Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Records the attributes defined (with a format) in a res folder. */
    static void collectAttrs(Path res, Set<String> attrs) throws Exception {
        // Always returns false, so this pass only reads and no values file is rewritten.
        forEachValues(res, (doc, file) -> {
            NodeList list = doc.getElementsByTagName("attr");
            for (int i = 0; i < list.getLength(); i++) {
                Element a = (Element) list.item(i);
                // Definitions nested inside declare-styleable count too, since
                // getElementsByTagName searches the whole document.
                if (defines(a)) attrs.add(a.getAttribute("name"));
            }
            return false;
        });
    }

    /** aapt rejects an attribute defined twice with other formats: later definitions become references. */
    static void dropRepeatedAttrs(Path res, Set<String> attrs) throws Exception {
        // Holds the names this AAR defines. They join attrs only after all of its files are
        // walked, so a name repeated within the same AAR is left alone.
        Set<String> mine = new HashSet<>();
        forEachValues(res, (doc, file) -> {
            boolean changed = false;
            NodeList list = doc.getElementsByTagName("attr");
            // Walks backwards because the NodeList is live: removing an element shifts the ones
            // after it, which a forward loop would skip.
            for (int i = list.getLength() - 1; i >= 0; i--) {
                Element a = (Element) list.item(i);
                String name = a.getAttribute("name");
                // Plain references and android: framework attributes are never touched.
                if (!defines(a) || name.startsWith("android:")) continue;
                if (attrs.contains(name)) {
                    // A top-level definition is removed outright. One nested in a
                    // declare-styleable keeps its name but loses its format and enum/flag
                    // children, which leaves a reference to the earlier definition.
                    if (a.getParentNode() == doc.getDocumentElement()) {
                        a.getParentNode().removeChild(a);
                    } else {
                        a.removeAttribute("format");
                        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                    }
                    changed = true;
                } else {
                    mine.add(name);
                }
            }
            return changed;
        });
        attrs.addAll(mine);
    }

    /**
     * True when the element has a format or any enum or flag descendant, meaning it defines the
     * attribute rather than only referring to it.
     */
    static boolean defines(Element a) {
        return a.hasAttribute("format") || a.getElementsByTagName("enum").getLength() > 0
                || a.getElementsByTagName("flag").getLength() > 0;
    }

    /**
     * An edit applied to one parsed values file. It returns true when it changed the DOM, which
     * means the file must be written back.
     */
    interface XmlEdit { boolean apply(Document doc, Path file) throws Exception; }

    /**
     * Does nothing when res is not a folder, for example an app or AAR without resources. The
     * files are sorted by full path, so every run visits them in the same order, and that order
     * decides which repeated attribute survives.
     */
    static void forEachValues(Path res, XmlEdit edit) throws Exception {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path d : dirs) try (DirectoryStream<Path> ds = Files.newDirectoryStream(d, "*.xml")) {
                for (Path f : ds) xmls.add(f);
            }
        }
        Collections.sort(xmls);
        for (Path f : xmls) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile());
            if (edit.apply(doc, f)) {
                // An identity Transformer serialises the edited DOM back over the same file.
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f.toFile()));
            }
        }
    }

    /**
     * Visiting the walked paths in reverse order puts each child before its parent, so every
     * directory is already empty when its own delete runs.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var walk = Files.walk(p)) {
            walk.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
