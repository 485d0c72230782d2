// Stand-in for the maker's Swing library: labels with an "&" before the mnemonic letter ("&&" is a plain &)
package com.ralnoro.swing.visuals.util;

public class Util
{
    /** Index of the mnemonic letter in the label without markers, or -1. */
    public static int getDisplayedMnemonicIndex(String text)
    {
        int shown = 0;
        for (int i = 0; text != null && i < text.length(); i++, shown++)
        {
            if (text.charAt(i) != '&' || i + 1 >= text.length()) continue;
            if (text.charAt(i + 1) != '&') return shown;
            i++;
        }
        return -1;
    }

    /** The key code of the mnemonic letter (upper case), or 0 when there is none. */
    public static int getDisplayedMnemonic(String text)
    {
        int i = getDisplayedMnemonicIndex(text);
        return i < 0 ? 0 : Character.toUpperCase(getLabelWithoutMnemonic(text).charAt(i));
    }

    public static String getLabelWithoutMnemonic(String text)
    {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length()) c = text.charAt(++i);
            sb.append(c);
        }
        return sb.toString();
    }
}
