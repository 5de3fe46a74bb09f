/*
 * Builds Java field declaration lines from a comma-separated list of "name: Type" pairs. Example:
 * "age: Number, title: String" becomes "private double age" and "private String title" on separate
 * lines, with no semicolons. Every entry must contain a colon, or the index 1 lookup throws.
 */
package com.dalvilor.dalvilor.utils;

public class PojoGenerator {

    public static String toModel(String text) {
        // Turns comma-separated "name: Type" pairs into field declaration lines
        StringBuilder builder = new StringBuilder();
        String[] lines = text.split(",");
        for (String line : lines) {
            String[] subLines = line.split(":");
            builder.append("private " + getDataType(subLines[1].trim()) + " " + subLines[0].trim() + "\n");
        }
        return builder.toString();
    }

    private static String getDataType(String dataType) {
        String str = dataType;
        // Only "Number" is remapped. Any other type name passes through unchanged.
        switch (dataType) {
            case "Number":
                str = "double";
                break;
        }
        return str;
    }
}
