/*
 * Spells Chinese text in pinyin (lower case, no tones, syllables run together) for sorting and
 * grouping names by their first letter; other characters are kept as they are. The spelling of
 * each character comes from pinyin4j (a character with several readings takes its first one).
 */
package com.prinetra.kindergarten.common_work.widget.pinyin

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

class CharacterParser private constructor() {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    fun getSelling(chs: String?): String {
        val result = StringBuilder()
        for (ch in chs ?: return "") {
            val spellings = PinyinHelper.toHanyuPinyinStringArray(ch, format)
            result.append(if (spellings.isNullOrEmpty()) ch.toString() else spellings[0])
        }
        return result.toString()
    }

    companion object {
        private val instance = CharacterParser()

        @JvmStatic
        fun getInstance(): CharacterParser = instance
    }
}
