/*
 * Builds a print job description through chained calls on cmdBuilder, where each call hands a
 * named element and its parameters to one XMLOperator and returns the same builder. Both
 * constructors configure the printer and call StartPages. pageStart and pageEnd bracket a page in
 * TEXT or GRAPHIC mode, and the ascii and draw methods add items between them. Build then closes
 * the pages, finishes the operator and returns its buffer as a string. The enums supply the
 * integer or string codes that the methods send, and the makeParameters overloads turn every value
 * into a name/value string pair.
 */
package com.gardarel.utils;

public final class printProvider {

    /**
     * The argument is ignored and the class keeps no instance state; all the work is done through
     * the static nested types.
     */
    public printProvider(String strValue) {

    }

    // 对齐格式
    public static enum AlignType {
        /**
         * getValue returns the code given here, so left, center and right become 0, 1 and 2 in the
         * "index" parameter of asciiAlignType and in the align list of drawTablerow.
         */
        _AT_LEFT(0), _AT_CENTER(1), _AT_RIGHT(2);

        private AlignType(int iV) {
            this.iValue = iV;
        }

        public int getValue() {
            return iValue;
        }

        private int iValue;
    }

    // 垂直对齐格式
    public static enum VAlignType {
        /**
         * drawTablerow sends these codes as 0, 1 and 2 in its comma-separated valign parameter.
         */
        _VT_TOP(0), _VT_MIDDLE(1), _VT_BOTTOM(2);

        private VAlignType(int iV) {
            this.iValue = iV;
        }

        public int getValue() {
            return iValue;
        }

        private int iValue;
    }

    // 条码的编码类型
    public static enum BarcodeType {
        // 一维条码
        _1D_UPCA(65), _1D_UPCE(66), _1D_EAN13(67), _1D_EAN8(68), _1D_CODE39(69), _1D_ITF(
                70), _1D_CODABAR(71), _1D_CODE93(72), _1D_CODE128(73),
        // 二维条码
        _2D_PDF417(0), _2D_QRCODE(1), _2D_DATAMATRIX(2);

        private BarcodeType(int iValue) {
            this.intValue = iValue;
        }

        public int getValue() {
            return intValue;
        }

        private int intValue;
    }

    // 条形码的HRI位置类型 HRI: Human Readable Interpretation
    public static enum BarcodeHRI {
        _HRI_NONE(0), _HRI_UNDER(1), _HRI_BELOW(2);

        private BarcodeHRI(int iValue) {
            this.intValue = iValue;
        }

        public int getValue() {
            return intValue;
        }

        private int intValue;
    }

    // 纸张旋转角度 90度 或 270度
    public static enum RotatAngle {
        _RA_90(90), _RA_270(270);

        private RotatAngle(int iV) {
            this.iValue = iV;
        }

        public int getValue() {
            return iValue;
        }

        private int iValue;
    }

    public static enum PortType {
        /**
         * The "USB" text matches the test in the four-argument cmdBuilder constructor, which
         * ignores case.
         */
        _PT_USB("USB"), _PT_SERIAL("SERIAL");

        private PortType(String strV) {
            this.strValue = strV;
        }

        public String getValue() {
            return strValue;
        }

        private String strValue;
    }

    public static enum PrintMode {
        /**
         * These strings are the only modes that pageStart acts on, and it compares them with
         * case-sensitive equals.
         */
        _PM_TEXT("TEXT"), _PM_GRAPHIC("GRAPHIC");

        private PrintMode(String strV) {
            this.strValue = strV;
        }

        public String getValue() {
            return strValue;
        }

        private String strValue;
    }

    public static class cmdBuilder {
        // 构造函数 默认使用POS88V USB连接 TEXT模式
        public cmdBuilder() {
            // These defaults give a USB job in TEXT mode; configure is called with the printer and
            // the output mode, and no port or baud rate is passed.
            mprinter = "POS88V";
            moutput = "TEXT";
            mtype = "USB";
            mXMLOper = new XMLOperator();
            mXMLOper.AddConfigure(mprinter, moutput);
            // StartPages has to run before any page or item is added, and Build later closes it
            // with EndPages.
            mXMLOper.StartPages();
        }

        /**
         * @param printer 打印机型号 例如 POS88V
         * @param porttype 串口类型 例如 USB SERIAL
         * @param port 串口地址 例如 /dev/ttyS1 /dev/ttyS3
         * @param baudrate 传输波特率 例如 9600 115200
         */
        public cmdBuilder(String printer, String porttype, String port,
                int baudrate) {
            mprinter = printer;
            mtype = porttype;
            mXMLOper = new XMLOperator();
            // A null porttype throws NullPointerException here, and moutput stays null until
            // pageStart sets it.
            if (porttype.equalsIgnoreCase("USB")) {
                mXMLOper.AddConfigure(mprinter, mtype);
                mXMLOper.StartPages();
            } else {
                // Only non-USB ports pass the port path and baud rate, so a USB builder ignores
                // those two arguments.
                mXMLOper.AddConfigure(mprinter, mtype, port, baudrate);
                mXMLOper.StartPages();
            }
        }

        /**
         * @param printMode 打印模式 TEXT 或 GRAPHIC
         * @param strCharset 字符编码 打印模式为TEXT时才使用
         * @param pageHeight 打印高度 打印模式为GRAPHIC时才需要设置
         * @return cmdBuilder
         */
        public cmdBuilder pageStart(String printMode, String strCharset,
                int pageHeight) {
            // In TEXT mode pageHeight is unused, and in GRAPHIC mode strCharset is unused. Any
            // other mode string, including lowercase "text", starts no page but is still stored in
            // moutput.
            if (printMode.equals("TEXT")) {
                mXMLOper.StartPage("type", printMode, "charset", strCharset);
            } else if (printMode.equals("GRAPHIC")) {
                mXMLOper.StartPage("type", printMode, "pageheight",
                        String.valueOf(pageHeight));
            }
            moutput = printMode;
            return this;
        }

        public cmdBuilder pageEnd() {
            mXMLOper.EndPage();
            return this;
        }

        /**
         * @param width 打印字符宽度 true为倍宽 false为正常宽度
         * @param height 打印字符高度 true为倍高 false为正常高度
         * @param underline 打印字符下划线 true为有 false为无
         * @param minifont 打印字符大小 true为小 false为正常
         * @param strText 打印字符内容
         * @return cmdBuilder
         */
        public cmdBuilder asciiPrintText(boolean width, boolean height,
                boolean underline, boolean minifont, String strText) {
            String[] strwidth = new String[2];
            String[] strheight = new String[2];
            String[] strunderline = new String[2];
            String[] strminifont = new String[2];
            strwidth[0] = "width";
            // Each flag becomes a name plus "1" or "0"; for example width=true and underline=false
            // give {"width","1"} and {"underline","0"}.
            strwidth[1] = width ? "1" : "0";
            strheight[0] = "height";
            strheight[1] = height ? "1" : "0";
            strunderline[0] = "underline";
            strunderline[1] = underline ? "1" : "0";
            strminifont[0] = "mini";
            strminifont[1] = minifont ? "1" : "0";

            mXMLOper.AddValue("text_string", strText, strwidth, strheight,
                    strunderline, strminifont);
            return this;
        }

        /**
         * @param align AlignType 对齐方式 左对齐 居中对齐 右对齐
         * @return cmdBuilder
         */
        public cmdBuilder asciiAlignType(AlignType align) {
            mXMLOper.AddNoValue("text_align", new String[][] { makeParameters(
                    "index", align.getValue()) });
            return this;
        }

        /**
         * @param type 条形码的标准
         * @param width 条形码的宽度
         * @param height 条形码的高度
         * @param hri 条形码字符显示 0：NONE 1：UNDER 2：BELOW
         * @param strBarcode 条形码的内容
         * @return cmdBuilder
         */
        public cmdBuilder ascii1DBarcode(int type, int width, int height,
                int hri, String strBarcode) {
            // type, width, height and hri travel as plain decimal strings made by the Object
            // overload of makeParameters, and no range check is done here.
            mXMLOper.AddValue("text_barcode1D", strBarcode,
                    makeParameters("type", type), makeParameters("width", width),
                    makeParameters("height", height), makeParameters("hri", hri));
            return this;
        }

        /**
         * @param type 二维码类型 0：pdf417 1：qrcode 2：datamatrix
         * @param ecc 二维码校验码等级
         * @param version 二维码版本
         * @param size 二维码大小
         * @param strBarcode 二维码内容
         * @return cmdBuilder
         */
        public cmdBuilder ascii2DBarcode(int type, int ecc, int version,
                int size, String strBarcode) {
            mXMLOper.AddValue("text_barcode2D", strBarcode,
                    makeParameters("type", type), makeParameters("ecc", ecc),
                    makeParameters("version", version),
                    makeParameters("size", size));
            return this;
        }

        /**
         * @param picIndex 缓存图片索引
         * @return cmdBuilder
         */
        public cmdBuilder asciiFlashpic(int picIndex) {
            // picIndex is passed through unchecked as the "index" parameter.
            mXMLOper.AddNoValue("text_flashpic",
                    new String[][] { makeParameters("index", picIndex) });

            return this;
        }

        /**
         * @param lineNum 换行行数
         * @return cmdBuilder
         */
        public cmdBuilder asciiFeedline(int lineNum) {
            mXMLOper.AddNoValue("text_feedline",
                    new String[][] { makeParameters("lines", lineNum) });
            return this;
        }

        /**
         * @param linespace 行间距
         * @return cmdBuilder
         */
        public cmdBuilder asciiLinespace(int linespace) {
            mXMLOper.AddNoValue("text_linespace",
                    new String[][] { makeParameters("space", linespace) });
            return this;
        }

        public cmdBuilder asciiCRLF(int iLen) {
            // iLen is sent as the "count" parameter and is not range checked.
            mXMLOper.AddNoValue("crlf",
                    new String[][] { makeParameters("count", iLen) });
            return this;
        }

        // 各段文本以 "%x%@" 连接，间隔以逗号分隔
        public cmdBuilder asciiTabstring(int[] btGaps, String[] strCmds) {
            // The text segments become a single string joined with "%x%@", which is the element
            // value, while the gaps become a comma list; for example gaps {4,8} and texts
            // {"A","B"} give "A%x%@B" with gaps "4,8".
            mXMLOper.AddValue("crlf", makeParameters("gaps", strCmds),
                    new String[][] { makeParameters("gaps", btGaps) });
            return this;
        }

        public cmdBuilder asciiPicture(String filePath, int pos_x, int pos_y,
                int width, int height) {
            mXMLOper.AddValue("text_picture", filePath,
                    makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y),
                    makeParameters("width", width),
                    makeParameters("height", height));
            return this;
        }

        public cmdBuilder asciiDupprint(boolean bdup) {
            // The boolean is sent as "1" or "0" because every parameter value is a string.
            String strdup = bdup ? "1" : "0";
            mXMLOper.AddNoValue("text_dupprint",
                    new String[][] { makeParameters("dupprint", strdup) });
            return this;
        }

        public cmdBuilder asciiOppistcolor(boolean bOppist) {
            String stroppist = bOppist ? "1" : "0";
            mXMLOper.AddNoValue("text_oppist",
                    new String[][] { makeParameters("oppist", stroppist) });
            return this;
        }

        // 原始字节以空格分隔的十六进制文本传入
        public cmdBuilder asciiDirectBuffer(byte[] btBuffer) {
            // Bytes become two-digit uppercase hex separated by single spaces; for example {0x0A,
            // (byte)0xFF} gives "0A FF", and an empty array gives "".
            String strBuff = byte2HexStr(btBuffer);
            mXMLOper.AddValue("text_buffer", strBuff);
            return this;
        }

        public cmdBuilder drawSetStokeLine(int weight) {
            mXMLOper.AddNoValue("draw_setstrokeline",
                    new String[][] { makeParameters("lineweight", weight) });
            return this;
            
        }

        public cmdBuilder drawString(String strText, int pos_x, int pos_y,
                int fontsize) {
            // pos_x, pos_y and fontsize are sent as decimal strings with no range check.
            mXMLOper.AddValue("draw_string", strText,
                    makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y),
                    makeParameters("fontsize", fontsize));
            return this;
        }

        public cmdBuilder drawCircle(int pos_x, int pos_y, int r, boolean fill) {
            String strfill = fill ? "1" : "0";
            // This variadic form passes each name/value pair as its own argument instead of
            // wrapping them in a String[][] as the ascii methods do.
            mXMLOper.AddNoValue("draw_circle", makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y), makeParameters("r", r),
                    makeParameters("fill", strfill));
            return this;
        }

        public cmdBuilder drawBarcode1D2D(String strText, BarcodeType type,
                int pos_x, int pos_y, int width, int height) {
            // The barcode type goes last and is sent as its enum code, so _2D_QRCODE becomes "1"
            // and _1D_CODE128 becomes "73".
            mXMLOper.AddValue("draw_barcode1D2D", strText,
                    makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y),
                    makeParameters("width", width),
                    makeParameters("height", height),
                    makeParameters("type", type.getValue()));
            return this;
        }

        public cmdBuilder drawRectangle(int pos_x, int pos_y, int width,
                int height, boolean fill) {
            String strfill = fill ? "1" : "0";
            mXMLOper.AddNoValue("draw_rectangle",
                    makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y),
                    makeParameters("width", width),
                    makeParameters("height", height),
                    makeParameters("bfill", strfill));
            return this;
        }

        public cmdBuilder drawLine(int start_x, int start_y, int end_x,
                int end_y) {
            mXMLOper.AddNoValue("draw_line", makeParameters("start_x", start_x),
                    makeParameters("start_y", start_y),
                    makeParameters("end_x", end_x),
                    makeParameters("end_y", end_y));
            return this;
        }

        public cmdBuilder drawDotline(int start_x, int start_y, int end_x,
                int end_y, int lon, int ltos, int shor, int stol, float parse) {
            // parse is a float, so the Object overload formats it with String.valueOf; for example
            // 0.5f becomes "0.5".
            mXMLOper.AddNoValue("draw_dotline",
                    makeParameters("start_x", start_x),
                    makeParameters("start_y", start_y),
                    makeParameters("end_x", end_x),
                    makeParameters("end_y", end_y), makeParameters("lon", lon),
                    makeParameters("ltos", ltos), makeParameters("shor", shor),
                    makeParameters("stol", stol),
                    makeParameters("parse", parse));
            return this;
        }

        public cmdBuilder drawOval(int start_x, int start_y, int end_x,
                int end_y, boolean fill) {
            String strfill = fill ? "1" : "0";
            mXMLOper.AddNoValue("draw_oval", makeParameters("start_x", start_x),
                    makeParameters("start_y", start_y),
                    makeParameters("end_x", end_x),
                    makeParameters("end_y", end_y),
                    makeParameters("fill", strfill));
            return this;
        }

        public cmdBuilder drawRotalblock(int pos_x, int pos_y, int width,
                int height, int rotalangle) {
            // rotalangle is a free int and is not limited to the RotatAngle values.
            mXMLOper.AddNoValue("draw_rotalblock",
                    makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y),
                    makeParameters("width", width),
                    makeParameters("height", height),
                    makeParameters("rotalangle", rotalangle));
            return this;
        }

        public cmdBuilder drawPicture(String strpath, int pos_x, int pos_y) {
            mXMLOper.AddValue("draw_picture", strpath,
                    makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y));
            return this;
        }

        public cmdBuilder drawTable(int pos_x, int pos_y, int width,
                int height, int[] rows, int[] colums) {
            // rows and colums are flattened into comma lists such as "20,20,30"; empty arrays give
            // "".
            mXMLOper.AddNoValue("draw_table", makeParameters("pos_x", pos_x),
                    makeParameters("pos_y", pos_y),
                    makeParameters("width", width),
                    makeParameters("height", height),
                    makeParameters("rows", rows),
                    makeParameters("colums", colums));
            return this;
        }

        // 空单元格以空格代替
        public cmdBuilder drawTablerow(boolean[] bvalid, String[] strcell,
                int[] fontsize, AlignType[] align, VAlignType[] valign) {
            // Each enum entry is turned into its int code, and a null entry in align or valign
            // throws NullPointerException.
            int[] ialign = new int[align.length];
            for (int i = 0; i < align.length; i++) {
                ialign[i] = align[i].getValue();
            }
            int[] ivalign = new int[valign.length];
            for (int i = 0; i < valign.length; i++) {
                ivalign[i] = valign[i].getValue();
            }
            // Empty cells are overwritten in the caller's own array; null cells fail the equals
            // test and stay null.
            for (int i = 0; i < strcell.length; i++) {
                if ("".equals(strcell[i])) {
                    strcell[i] = " ";
                }
            }
            // The joined cell texts form the element value. Each other parameter is a comma list
            // with one entry per cell, for example bvalid {true,false} gives "1,0".
            mXMLOper.AddValue("draw_tablerow",
                    makeParameters("strcell", strcell),
                    makeParameters("bvalid", bvalid),
                    makeParameters("fontsize", fontsize),
                    makeParameters("align", ialign),
                    makeParameters("valign", ivalign));
            return this;
        }

        public cmdBuilder Clear() {
            mXMLOper.AddValue("clear", "true");
            return this;
        }

        public cmdBuilder CashDraw(boolean afterprint) {
            // The drawer element is always added, and its value only chooses "after" or "before"
            // printing.
            String string = afterprint ? "after" : "before";
            mXMLOper.AddValue("cashdraw", string);
            return this;
        }

        public cmdBuilder BlackMark(boolean bAdd) {
            // When bAdd is false no element is added and the builder is returned unchanged.
            if (bAdd) {
                mXMLOper.AddValue("blackmark", "true");
            }
            return this;
        }

        public cmdBuilder CutPaper(boolean bAdd) {
            // As in BlackMark, the cut element is added only when bAdd is true.
            if (bAdd) {
                mXMLOper.AddValue("cutpaper", "true");
            }
            return this;
        }

        private String[] makeParameters(String nodes, Object value) {
            // This overload catches every scalar through boxing, including Strings, ints and
            // floats, and uses String.valueOf; a null value becomes "null".
            String[] parend = new String[] { nodes, String.valueOf(value) };
            return parend;
        }

        private String[] makeParameters(String nodes, boolean[] value) {
            // The value starts as "" so the loop can append "1" or "0" per entry with commas
            // between them; for example {true,true,false} gives "1,1,0".
            String[] parend = new String[] { nodes, "" };
            for (int i = 0; i < value.length; i++) {
                parend[1] += value[i] ? "1" : "0";
                if (i != value.length - 1) {
                    parend[1] += ",";
                }
            }
            return parend;
        }

        private String[] makeParameters(String nodes, int[] value) {
            String[] parend = new String[] { nodes, "" };
            for (int i = 0; i < value.length; i++) {
                // The comma goes after every entry but the last, so {5} gives "5" and {5,7} gives
                // "5,7".
                parend[1] = parend[1] + String.valueOf(value[i]);
                if (i != value.length - 1) {
                    parend[1] += ",";
                }
            }
            return parend;
        }

        /**
         * Unlike the other overloads this one returns only the joined string and drops nodes, so
         * callers use its result as an element value, not as a pair.
         */
        private String makeParameters(String nodes, String[] value) {
            String parend = "";
            for (int i = 0; i < value.length; i++) {
                parend = parend + value[i];
                if (i != value.length - 1) {
                    parend += ("%x%@");
                }
            }
            return parend;
        }

        private String byte2HexStr(byte[] b) {
            StringBuilder sb = new StringBuilder("");
            for (int n = 0; n < b.length; n++) {
                // Masking with 0xFF stops sign extension, so (byte)0xFF gives "ff" and not
                // "ffffffff"; values below 16 get a leading zero.
                String stmp = (Integer.toHexString(b[n] & 0xFF));
                sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
                sb.append(" ");
            }
            // trim removes the space left after the last byte.
            return sb.toString().toUpperCase().trim();
        }

        private String xmlFlow() {
            String string = mXMLOper.getBuffer();
            return string;
        }

        public String Build() {
            // The pages must be ended and the operator finished before the buffer is read, so that
            // the returned string holds everything that was added.
            mXMLOper.EndPages();
            mXMLOper.EndAndFree();
            return xmlFlow();

        }

        /**
         * One instance is created per builder; every chained call appends to it, and Build reads
         * its final buffer.
         */
        private XMLOperator mXMLOper;
        /**
         * The default constructor sets it to "TEXT", and pageStart sets it to whatever mode string
         * it receives.
         */
        private String moutput;
        private String mtype;
        private String mprinter;

    }
}
