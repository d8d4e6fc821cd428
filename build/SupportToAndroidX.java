// Build tool, run by pom.xml at generate-sources: the served SmartRefreshLayout still names the old
// android.support classes; this rewrites those references in its classes to their AndroidX names.
// Usage: java -cp asm.jar:asm-commons.jar SupportToAndroidX.java <classes dir in> <classes dir out>
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class SupportToAndroidX {
    /**
     * The first entry whose prefix matches wins. The specific class entries therefore sit before
     * the broader package entries they share a prefix with. For example,
     * android/support/v4/view/ViewPager$OnPageChangeListener becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener, not
     * androidx/core/view/ViewPager$OnPageChangeListener.
     */
    static final String[][] PREFIXES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/", "com/google/android/material/appbar/"},
    };

    public static void main(String[] args) throws Exception {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        // ClassRemapper passes every internal class name it meets in the class to map. A name that
        // matches no prefix comes back unchanged.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] p : PREFIXES) {
                    if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
                }
                return name;
            }
        };
        List<Path> files;
        // The matching paths are collected, and the walk is closed by try-with-resources, before
        // any output file is written.
        try (Stream<Path> walk = Files.walk(in)) {
            files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path f : files) {
            // With flags 0, frames and max stack values are copied from the input, not recomputed.
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(f)).accept(new ClassRemapper(writer, remapper), 0);
            // The output path is the input path relative to in, resolved under out, so the package
            // directory tree is mirrored. Only the references inside the classes change, not the
            // file names.
            Path target = out.resolve(in.relativize(f).toString());
            Files.createDirectories(target.getParent());
            Files.write(target, writer.toByteArray());
        }
    }
}
