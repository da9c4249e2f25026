package android.arch.lifecycle;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Simplified to traditional Chinese converter.
 */
public final class r_2 {

    private static final r_2 instance = new r_2();

    public static r_2 a() {
        return instance;
    }

    public final String b(String simplified) {
        return ZhConverterUtil.toTraditional(simplified);
    }
}
