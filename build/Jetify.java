/*
 * Builds one input-to-output mapping for each entry of the input directory and passes the whole
 * set to a Jetifier processor built from the default config.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Rewrites old support-library AARs to AndroidX: java -cp 'jetifier/*' Jetify.java IN_DIR OUT_DIR */
public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        // listFiles does not recurse, so only the direct entries of args[0] are processed, and
        // args[0] has to name a directory.
        for (File f : new File(args[0]).listFiles()) {
            // Each output file keeps its input's name and is placed in args[1].
            files.add(new FileMapping(f, new File(args[1], f.getName())));
        }
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        p.transform2(files, true, false);
    }
}
