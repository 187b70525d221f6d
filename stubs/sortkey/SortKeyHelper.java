package sortkey;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stands in for the maker's sort-key SDK: the sort key of a label is its pinyin spelling (through
 * pinyin4j; other characters kept, letters upper-cased), parts joined with the separator, so that
 * Chinese and Latin labels sort together alphabetically.
 */
public final class SortKeyHelper {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private SortKeyHelper() {
    }

    public static String getSortKey(String label, String separator) {
        if (label == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : label.toCharArray()) {
            String part;
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                part = readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toUpperCase(c));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                part = String.valueOf(Character.toUpperCase(c));
            }
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
