/*
 * Single shared converter that turns simplified Chinese text into traditional characters by
 * passing it straight to opencc4j's ZhConverterUtil.
 */
package android.arch.lifecycle;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Simplified to traditional Chinese converter.
 */
public final class ChineseConverter {

    private static final ChineseConverter instance = new ChineseConverter();

    public static ChineseConverter getInstance() {
        return instance;
    }

    public final String toTraditional(String simplified) {
        return ZhConverterUtil.toTraditional(simplified);
    }
}
