package ex1;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.stream.Stream;

/** The sample install copied to a test's own folder, and its models joined as WEPSDBViewer joins them. */
class Sample {

    static File install(File dir) throws IOException {
        Path src = Paths.get("weps");
        try (Stream<Path> s = Files.walk(src)) {
            for (Iterator it = s.iterator(); it.hasNext();) {
                Path p = (Path) it.next();
                Path t = dir.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t);
                }
            }
        }
        return dir;
    }

    /** Writes a record file back with one piece of its text replaced. */
    static void replaceIn(File f, String from, String to) throws IOException {
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
    }

    /** Record files in path order, so rows have a known order. */
    static ArrayList records(File dir, String suffix) throws IOException {
        ArrayList list = new ArrayList();
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            for (Iterator it = s.iterator(); it.hasNext();) {
                String p = it.next().toString();
                if (p.endsWith(suffix)) {
                    list.add(p);
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    // rows: 0 corn, 1 grasses/bromegrass, 2 wheat
    static CropTableModel crops(File install) throws IOException {
        File db = new File(install, "db/crops");
        CropTableModel ct = new CropTableModel(install + "/mcrew_cfg", db.getAbsolutePath());
        ArrayList files = records(db, ".crop");
        for (int i = 0; i < files.size(); i++) {
            ct.addXmlFile((String) files.get(i));
        }
        return ct;
    }

    // rows: 0 bad_order, 1 chisel, 2 planter, 3 residue/add_straw
    static OprnTableModel operations(File install) throws IOException {
        File db = new File(install, "db/operations");
        OprnTableModel ops = new OprnTableModel(install + "/mcrew_cfg", db.getAbsolutePath());
        ArrayList files = records(db, ".oprn");
        for (int i = 0; i < files.size(); i++) {
            ops.addXmlFile((String) files.get(i));
        }
        ops.computeRowMaps();
        return ops;
    }
}
