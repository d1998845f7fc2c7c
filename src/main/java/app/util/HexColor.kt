package app.util

/**
 * Formats an int color value (0xRRGGBB) to a 6-digit uppercase hex string with a leading '#'.
 * Example: 0xAARRGGBB input is normalized to 0xRRGGBB => "#RRGGBB"
 */
internal fun Int.formatHexColor(): String {
    // Masking drops the alpha byte: 0xFF102030 formats as "#102030".
    return String.format("#%06X", this and 0xFFFFFF)
}
