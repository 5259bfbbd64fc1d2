/*
 * Turns one dictionary entry, stored as a single text string cut into consecutive sections by
 * sectionLengths, into display HTML and into sample-sentence data. buildHtml walks the sections in
 * order with a running offset. It turns each line ending in CR or LF into an HTML line, and gives
 * each non-empty section a title image and an anchor. In section 2, lines marked "*#" or "**" get
 * sound buttons that call the page's JavaScript bridge. pickRandomQuestion and getEntries re-scan
 * section 2 for those marked sentences and their translation lines; pickRandomQuestion then uses
 * maskKeyword to blank out a keyword and build a cloze question. text and sectionLengths must be
 * filled before any method is called.
 */
package zaltarex.android.spell;

import java.util.ArrayList;
import java.util.Collections;

final class ArticleParser {
    String phonetic;
    String meaning;
    String word;
    /**
     * Lengths of the consecutive sections stored in text, in order; indices 0 to 6 are read, and a
     * section starts at the sum of the lengths before it.
     */
    int[] sectionLengths;
    /**
     * The whole entry with all sections back to back; within a section, text after its last line
     * break is never emitted by buildHtml, so each line needs a terminator.
     */
    String text;

    /**
     * 挖空
     * 返回 "关键词####挖空后的句子"，找不到关键词时返回 null
     */
    private static String maskKeyword(String line, String keywords) {
        // 全部转成小写比较
        String sentenceLC = line.toLowerCase();
        // keywords is a '|'-separated list; keywords are tried in the listed order and the first
        // acceptable one wins.
        String[] kwList = keywords.split("\\|");
        for (int j = 0; j < kwList.length; ++j) {
            // The length is taken before lowercasing, and positions found in the lowercased copy
            // are then applied to the original-case line.
            final int kwLength = kwList[j].length();
            kwList[j] = kwList[j].toLowerCase();
            // Only the first occurrence of each keyword is tested; if it sits inside a longer
            // word, that keyword is given up and the next one is tried.
            int ind = sentenceLC.indexOf(kwList[j]);
            if (ind != -1) {
                // 判断前后是不是字母
                if ((ind == 0 || !Character.isLetter(sentenceLC.charAt(ind - 1))) &&
                        (sentenceLC.length() <= ind + kwLength ||
                                !Character.isLetter(sentenceLC.charAt(ind + kwLength)))) {
                    line = line.substring(0, ind) + " ______ " + line.substring(ind + kwLength);
                    return (kwList[j] + "####" + line);
                }
            }
        }
        // null means no keyword appeared as a whole word; pickRandomQuestion relies on this to
        // move on to the next sentence.
        return null;
    }

    final String getRootText() {
        // Section 5 is located by summing the lengths of sections 0 to 4; e.g. lengths 10, 5, 20,
        // 0, 3, 8 give the range 38 to 46. An empty section 5 returns null.
        if (sectionLengths[5] == 0)
            return null;
        int ofs = 0;
        for (int i = 0; i < 5; ++i)
            ofs += sectionLengths[i];
        return text.substring(ofs, ofs + sectionLengths[5]);
    }

    public final String buildHtml(String resPath, String keywords) {
        int i, j;
        int nSen = 0;// 句子序号
        int lastOfs;
        String strHtml;
        String star;

        // 以下生成HTML
        strHtml = "";
        strHtml += "<html>";
        strHtml += "<head>";
        strHtml += "\r\n";

        strHtml += "<meta http-equiv=\"Content-Language\" content=\"zh-cn\">\r\n";
        strHtml += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n";

        strHtml += "<STYLE type=text/css>\r\n";
        strHtml += "BODY {FONT-SIZE:18px; COLOR: #000000; LINE-HEIGHT: 150%; FONT-STYLE: normal; FONT-FAMILY: \"Times New Roman\"}\r\n";
        strHtml += "</STYLE>\r\n";
        strHtml += "<title></title>\r\n";

        strHtml += "<script type=\"text/javascript\">";
        // MakeSound passes the text of the element with the given id to window.jsobj, so the
        // hosting WebView has to expose a JavaScript interface under that name; ScrollTo jumps to
        // an element by id, such as the section title images.
        strHtml += "function MakeSound(id) {";
        strHtml += "    window.jsobj.MakeSentenceSound(document.getElementById(id).innerText);";
        strHtml += " }";
        strHtml += "function ScrollTo(id) {";
        strHtml += "     document.getElementById(id).scrollIntoView();";
        strHtml += "}";

        strHtml += "</script>";
        strHtml += "</head>\r\n";
        strHtml += "<body>\r\n";

        // Section 0: its first line is dropped, and each remaining line keeps its leading spaces
        // as &nbsp; entities.
        if (sectionLengths[0] != 0) {
            lastOfs = 0;
            i = 0;
            // 跳过首行
            while ((text.charAt(i + lastOfs) != '\r') && (text.charAt(i + lastOfs) != '\n'))
                ++i;
            // Then skip the whole run of CR/LF characters, so lastOfs lands on the first character
            // of the second line.
            while ((text.charAt(i + lastOfs) == '\r') || (text.charAt(i + lastOfs) == '\n'))
                ++i;
            lastOfs += i;
            // 插入"基本解释 配图"
            strHtml += "\r\n";
            strHtml += "<a name=\"dtMean\"></a><img id=\"dtMean\" border=\"0\" src=\"file:///" + resPath + "cy_title.jpg\"> <br>\r\n";
            // Each leading space becomes one &nbsp; so indentation survives in HTML.
            for (i = lastOfs; i < sectionLengths[0]; ++i) {
                if ((text.charAt(i) == '\n') || (text.charAt(i) == '\r')) {
                    // 去掉条首的空格
                    while (text.charAt(lastOfs) == ' ') {
                        ++lastOfs;
                        strHtml += "&nbsp;";
                    }
                    // 换行替换为<br>
                    strHtml += text.substring(lastOfs, i);
                    strHtml += "<br>\r\n";

                    // A CRLF pair counts as one break: the second character is skipped so that it
                    // does not produce an extra empty <br> line.
                    if (i + 1 < text.length() && ((text.charAt(i + 1) == '\n') || (text.charAt(i + 1) == '\r')))
                        ++i;
                    lastOfs = i + 1;
                }
            }
        }

        // Reset to the start of section 1, regardless of how far the section 0 loop advanced.
        lastOfs = sectionLengths[0];

        // From section 1 on, indices are relative to lastOfs: i scans the section and j marks the
        // current line start; here leading spaces again become &nbsp;.
        if (sectionLengths[1] != 0) {
            strHtml += "\r\n";
            strHtml += "<a name=\"dtEMean\"></a><img id=\"dtEMean\" border=\"0\" src=\"file:///" + resPath + "ys_title.jpg\"> <br>";
            strHtml += "\r\n";

            j = 0;
            for (i = 0; i < sectionLengths[1]; ++i) {
                if ((text.charAt(i + lastOfs) == '\n') || (text.charAt(i + lastOfs) == '\r')) {
                    // 去掉空格
                    while (text.charAt(j + lastOfs) == ' ') {
                        ++j;
                        strHtml += "&nbsp;";
                    }

                    // 换行替换为<br>
                    strHtml += text.substring(lastOfs + j, lastOfs + i);
                    strHtml += "<br>\r\n";

                    if (i + lastOfs + 1 < text.length() && ((text.charAt(i + lastOfs + 1) == '\n') || (text.charAt(i + lastOfs + 1) == '\r')))
                        ++i;

                    j = i + 1;
                }
            }
        }
        // lastOfs now points at the start of section 2.
        lastOfs += sectionLengths[1];

        // 段落[例句]
        int iscnt = 0;// "*#" 例句计数
        int istcnt = 0;// tts 句计数
        // Section 2, sample sentences: a line starting "*#" or "**" is a sentence, and any other
        // non-blank line is treated as the translation of the sentence just emitted. Leading
        // spaces are dropped here, not kept.
        if (sectionLengths[2] != 0) {
            strHtml += "\r\n";
            strHtml += "<a name=\"dtSample\"></a><img  id=\"dtSample\" border=\"0\" src=\"file:///" + resPath + "lj_title.jpg\"><br>";
            strHtml += "\r\n";

            int tot = 0; // 当前行的起点
            int index;
            String w;
            String[] awl;

            for (index = 0; index < sectionLengths[2]; ++index) {
                if ((text.charAt(index + lastOfs) == '\n') || (text.charAt(index + lastOfs) == '\r')) {
                    while (text.charAt(tot + lastOfs) == ' ')
                        ++tot;

                    // Blank or all-space lines produce no output; only the line start moves past
                    // the break.
                    if ((index - tot) == 0) {
                        if ((index + lastOfs + 1) < text.length())
                            if ((text.charAt(index + lastOfs + 1) == '\n') || (text.charAt(index + lastOfs + 1) == '\r'))
                                ++index;

                        tot = index + 1;
                        continue;
                    }

                    // 判断句首两个字符
                    star = String.valueOf(nSen);//例句序号
                    // Assumes every non-blank line has at least two characters after its leading
                    // spaces.
                    w = text.substring(tot + lastOfs, tot + lastOfs + 2);//获取前二个字符
                    // nSen numbers both kinds of sentence in one sequence, so lbSentence and
                    // lbTtsSentence ids never share a number; iscnt and istcnt count each kind
                    // separately.
                    if (w.equals("*#") || w.equals("**")) {
                        if (w.equals("*#")) {
                            // The button passes the label's id to MakeSound, which reads the
                            // label's text, so this id must match the label opened just after it.
                            strHtml += "<img border=\"0\" id='btSSound" + star + "'" +
                                    "onclick = \"MakeSound('lbSentence" + star + "')\"" +// star:例句序号
                                    " src=\"file:///" + resPath +
                                    "sound6.jpg\" >&nbsp;";
                            iscnt++;
                            strHtml += "<label id='lbSentence" + star + "'>";
                        } else {
                            strHtml += "<img border=\"0\" id='btSTtsSound" + star + "'" +
                                    "onclick = \"MakeSound('lbTtsSentence" + star + "')\"" +
                                    " src=\"file:///" + resPath +
                                    "sound5.jpg\"  >&nbsp;";
                            istcnt++;
                            strHtml += "<label id='lbTtsSentence" + star + "'>";
                        }

                        // Sentence text without its two-character marker, up to the line break.
                        w = text.substring(tot + lastOfs + 2, lastOfs + index);

                        // 高亮例句中的关键词
                        awl = keywords.split("\\|");
                        for (int jj = 0; jj < awl.length; ++jj) {
                            int wlen = awl[jj].length();
                            int sind = w.indexOf(awl[jj]);
                            if (sind != -1 && (sind == 0 || !Character.isLetter(w.charAt(sind - 1)) &&
                                    (w.length() <= sind + wlen || !Character.isLetter(w.charAt(sind + wlen))))) {
                                // The two branches differ only in whether any text follows the
                                // keyword.
                                if (w.length() > sind + wlen)
                                    w = w.substring(0, sind) +
                                            ArticleParser.HIGHLIGHT_BEGIN +
                                            awl[jj] + ArticleParser.HIGHLIGHT_END + w.substring(sind + wlen);
                                else
                                    w = w.substring(0, sind) +
                                            ArticleParser.HIGHLIGHT_BEGIN +
                                            awl[jj] + ArticleParser.HIGHLIGHT_END;
                                break;
                            }
                        }
                        strHtml += w;
                        strHtml += "</label>";
                        strHtml += "<br>\r\n";
                        nSen++;//例句序号
                    } else {
                        // A translation line takes the number of the preceding sentence (nSen -
                        // 1), linking lbCSentence<n> to lbSentence<n> or lbTtsSentence<n>; its
                        // first two characters, the marker, are dropped.
                        strHtml += "&nbsp;&nbsp;&nbsp;";// 例句中文前的空格
                        star = "" + (nSen - 1);
                        w = text.substring(tot + lastOfs, tot + lastOfs + 2);//获取前二个字符
                        strHtml += "<label id='lbCSentence" + star + "'>";
                        strHtml += text.substring(tot + lastOfs + 2, lastOfs + index);
                        strHtml += "</label>";
                        strHtml += "<br>\r\n";
                    }

                    if (index + lastOfs + 1 < text.length() && ((text.charAt(index + lastOfs + 1) == '\n') || (text.charAt(index + lastOfs + 1) == '\r')))
                        ++index;
                    tot = index + 1;
                }
            }
        }

        // 隐藏的控件，记录两类例句的数量
        star = "\"" + String.valueOf(iscnt) + "-" + String.valueOf(istcnt) + "\"";
        // E.g. 3 "*#" and 2 "**" sentences give name="3-2"; the label is emitted even when section
        // 2 is empty, as "0-0".
        strHtml += "<label id=\"lbNum\" style=\"visibility:hidden\" name=" + star + "></label>";

        // The later sections use the same scheme: i scans relative to lastOfs, j marks the line
        // start, and a CR/LF pair is consumed as one break.
        lastOfs += sectionLengths[2];

        // Section 3: each non-blank line gets a small bullet icon, and the leading part of the
        // line is coloured purple.
        if (sectionLengths[3] != 0) {
            strHtml += "\r\n";
            strHtml += "<a name=\"dtPhrase\"></a><img id=\"dtPhrase\" border=\"0\" src=\"file:///" + resPath + "dy_title.jpg\"> <br>";
            strHtml += "\r\n";

            j = 0;
            for (i = 0; i < sectionLengths[3]; ++i) {
                if ((text.charAt(i + lastOfs) == '\n') || (text.charAt(i + lastOfs) == '\r')) {
                    // 去掉空格
                    while (text.charAt(j + lastOfs) == ' ')
                        ++j;

                    if ((i - j) == 0) {
                        if (i + lastOfs + 1 < text.length() && ((text.charAt(i + lastOfs + 1) == '\n') || (text.charAt(i + lastOfs + 1) == '\r')))
                            ++i;

                        j = i + 1;
                        continue;
                    }

                    strHtml += "<img border=\"0\" src=\"file:///" + resPath + "icon.bmp\" width=\"13\" height=\"11\">";
                    strHtml += "<font color=\"#800080\">";

                    // 中文之前的部分着色；遇到中文（\u2504 前后除外）、"1." 或 "(" 后接中文时停止
                    int k;
                    for (k = 0;
                         k < (i - j) &&
                                 (!AppUtils.isChineseChar(text.charAt(k + j + lastOfs)) ||
                                         text.substring(j + lastOfs + k, j + lastOfs + k + 1).equals("\u2504") ||
                                         text.substring(j + lastOfs + k - 1, j + lastOfs + k - 1 + 1).equals("\u2504")) &&
                                 !text.substring(j + lastOfs + k, j + lastOfs + k + 2).equals("1.") &&
                                 ((text.charAt(j + lastOfs + k) != '(') ||
                                         !AppUtils.isChineseChar(text.charAt(j + lastOfs + k + 2))) &&
                                 ((text.charAt(j + lastOfs + k) != '(') ||
                                         !AppUtils.isChineseChar(text.charAt(j + lastOfs + k + 1)));
                         ++k)
                        strHtml += text.charAt(j + lastOfs + k);
                    // The rest of the line, from where the colour loop stopped to the line end,
                    // follows uncoloured.
                    strHtml += "</font>";
                    strHtml += text.substring(j + lastOfs + k, lastOfs + i);
                    strHtml += "<br>";
                    strHtml += "\r\n";

                    if (i + lastOfs + 1 < text.length() && ((text.charAt(i + lastOfs + 1) == '\n') || (text.charAt(i + lastOfs + 1) == '\r')))
                        ++i;

                    j = i + 1;
                }
            }
        }
        lastOfs += sectionLengths[3];

        // Section 4: all lines go inside one label with id VaryWords; leading spaces are dropped,
        // and blank lines become bare <br> lines.
        if (sectionLengths[4] != 0) {
            strHtml += "\r\n";
            strHtml += "<a name=\"dtVary\"></a><img  id=\"dtVary\" border=\"0\" src=\"file:///" + resPath + "bh_title.jpg\"> <br>";
            strHtml += "\r\n";
            strHtml += "<label id='VaryWords'>";
            j = 0;
            for (i = 0; i < sectionLengths[4]; ++i) {
                if ((text.charAt(i + lastOfs) == '\n') || (text.charAt(i + lastOfs) == '\r')) {
                    // 去掉空格
                    while (text.charAt(j + lastOfs) == ' ')
                        ++j;

                    strHtml += text.substring(j + lastOfs, lastOfs + i);
                    strHtml += "<br>\r\n";

                    if (i + lastOfs + 1 < text.length() && ((text.charAt(i + lastOfs + 1) == '\n') || (text.charAt(i + lastOfs + 1) == '\r')))
                        ++i;

                    j = i + 1;
                }
            }
            strHtml += "</label>";
        }
        lastOfs += sectionLengths[4];

        // Section 5: blank lines are skipped, and the first two characters of each line choose its
        // colour, so every non-blank line needs at least two.
        if (sectionLengths[5] != 0) {
            strHtml += "\r\n";
            strHtml += "<a name=\"dtRoot\"></a><img id=\"dtRoot\" border=\"0\" src=\"file:///" + resPath + "cg_title.jpg\"> <br>";
            strHtml += "\r\n";

            j = 0;
            for (i = 0; i < sectionLengths[5]; ++i) {
                if ((text.charAt(lastOfs + i) == '\n') || (text.charAt(lastOfs + i) == '\r')) {
                    // 去掉空格
                    while (text.charAt(j + lastOfs) == ' ')
                        ++j;

                    if ((i - j) == 0) {
                        if (i + lastOfs + 1 < text.length() && ((text.charAt(i + lastOfs + 1) == '\n') || (text.charAt(i + lastOfs + 1) == '\r')))
                            ++i;

                        j = i + 1;
                        continue;
                    }

                    String tcp = text.substring(lastOfs + j, lastOfs + j + 2);
                    // Lines that start with "词根" are shown in dark red. Other lines are indented
                    // by one &nbsp;.
                    if (tcp.equals("词根")) {
                        strHtml += "<font color=\"#800000\">";
                        strHtml += text.substring(j + lastOfs, lastOfs + i);
                        strHtml += "</font>";
                    } else {
                        strHtml += "&nbsp;";
                        strHtml += text.substring(j + lastOfs, lastOfs + i);
                    }

                    strHtml += "<br>";
                    strHtml += "\r\n";
                    if (i + lastOfs + 1 < text.length() && ((text.charAt(i + lastOfs + 1) == '\n') || (text.charAt(i + lastOfs + 1) == '\r')))
                        ++i;

                    j = i + 1;
                }
            }
        }
        // lastOfs now points at section 6, the last one rendered.
        lastOfs += sectionLengths[5];

        // Section 6: lines are copied minus their leading spaces, and blank lines are kept as bare
        // <br>.
        if (sectionLengths[6] != 0) {
            strHtml += "\r\n";
            strHtml += "<a name=\"dtSyno\"></a><img id=\"dtSyno\" border=\"0\" src=\"file:///" + resPath + "xg_title.jpg\"> <br>";
            strHtml += "\r\n";

            j = 0;
            for (i = 0; i < sectionLengths[6]; ++i) {
                if ((text.charAt(lastOfs + i) == '\n') || (text.charAt(lastOfs + i) == '\r')) {
                    // 去掉空格
                    while (text.charAt(j + lastOfs) == ' ')
                        ++j;

                    strHtml += text.substring(j + lastOfs, lastOfs + i);
                    strHtml += "<br>\r\n";

                    if (i + lastOfs + 1 < text.length() && ((text.charAt(i + lastOfs + 1) == '\n') || (text.charAt(i + lastOfs + 1) == '\r')))
                        ++i;

                    j = i + 1;
                }
            }
        }

        strHtml += "</body> </html>";
        return strHtml;
    }

    public final ClozeItem pickRandomQuestion(String keywords) {
        // Scans section 2 only. "*#" lines become entries with starred = true and "**" lines with
        // starred = false. A following line starting with "&#" or "&*" holds the translation and is
        // consumed with the sentence.
        ArrayList<SampleSentence> results = new ArrayList<>();
        // Section 2 begins right after sections 0 and 1.
        int start = 0;
        for (int i = 0; i < 2; ++i)
            start += sectionLengths[i];
        int i = start;
        while (i < start + sectionLengths[2]) {
            // Each pass first looks for a "*#" marker anywhere from i onward; the "**" branch runs
            // only when no "*#" remains.
            int pos0 = text.indexOf("*#", i);
            int pos1;
            if (pos0 != -1) {
                // 跳过空行，取句尾位置
                while ((pos1 = text.indexOf("\r\n", i)) == i)
                    i += 2;
                SampleSentence rs = new SampleSentence();
                // The text between the marker and the line's CRLF, trimmed; this scan expects CRLF
                // line ends, not a lone CR or LF.
                rs.sentence = text.substring(pos0 + 2, pos1);
                rs.sentence = rs.sentence.trim();
                rs.starred = true;
                i = pos1 + 2;
                // End of the line after the sentence, used to bound the search for the translation
                // marker.
                int lineEnd = text.indexOf("\r\n", i);
                // 查本行内的 "&#" 标记
                pos0 = text.indexOf("&#", i);
                // The translation marker counts only if it lies before the end of the line after the
                // sentence. Otherwise translation is null and that line is left for the next pass.
                if (pos0 == -1 || pos0 >= lineEnd) {
                    rs.translation = null;
                } else {
                    pos1 = text.indexOf("\r\n", i);
                    // Unlike getEntries, the translation here keeps its surrounding spaces.
                    rs.translation = text.substring(pos0 + 2, pos1);
                    i = pos1 + 2;
                }
                results.add(rs);
            } else {
                pos0 = text.indexOf("**", i);
                if (pos0 == -1)
                    break;
                // 取例句
                while ((pos1 = text.indexOf("\r\n", i)) == i)
                    i += 2;

                SampleSentence rs = new SampleSentence();
                rs.sentence = text.substring(pos0 + 2, pos1);
                rs.sentence = rs.sentence.trim();
                rs.starred = false;
                i = pos1 + 2;
                int lineEnd = text.indexOf("\r\n", i);
                // 查本行内的 "&*" 标记
                pos0 = text.indexOf("&*", i);
                if (pos0 == -1 || pos0 >= lineEnd) {
                    rs.translation = null;
                } else {
                    pos1 = text.indexOf("\r\n", i);
                    rs.translation = text.substring(pos0 + 2, pos1);
                    i = pos1 + 2;
                }
                results.add(rs);
            }
        }

        ClozeItem item = null;
        // Shuffling makes the chosen sentence random among all collected entries.
        Collections.shuffle(results);
        String masked = null;
        int j;
        // Starred ("*#") sentences get first try; the first one in shuffled order whose keyword
        // can be blanked is used, and j keeps its index.
        for (j = 0; j < results.size(); ++j) {
            if (results.get(j).starred) {
                masked = maskKeyword(results.get(j).sentence, keywords);
                if (masked != null)
                    break;
            }
        }
        if (masked == null) {
            // 尝试挖空所有例句
            for (j = 0; j < results.size(); ++j) {
                // Fallback pass over every sentence, starred ones included again.
                masked = maskKeyword(results.get(j).sentence, keywords);
                if (masked != null)
                    break;
            }
        }
        // When no sentence contains any keyword as a whole word, null is returned; chinese stays
        // null when the sentence had no translation line.
        if (masked != null) {
            item = new ClozeItem();
            item.fullSentence = results.get(j).sentence;
            item.chinese = results.get(j).translation;
            // Split the "answer####masked" string; e.g. "like####I  ______  apples" gives answer
            // "like", already lowercased by maskKeyword, and sentence "I  ______  apples".
            int k = masked.indexOf("####");
            item.answer = masked.substring(0, k);
            item.sentence = masked.substring(k + 4);
        }
        return item;
    }

    /**
     * Runs the same scan as pickRandomQuestion, but the translation is trimmed. With onlyStarredWords
     * only "*#" entries are kept. Returns null, not an empty array, when section 2 is empty or no
     * entry is found.
     */
    final SampleSentence[] getEntries(boolean onlyStarredWords) {
        // An empty section 2 returns null before any scan.
        if (sectionLengths[2] == 0)
            return null;
        ArrayList<SampleSentence> results = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < 2; ++i)
            start += sectionLengths[i];
        int i = start;
        while (i < start + sectionLengths[2]) {
            int pos0 = text.indexOf("*#", i);
            int pos1;
            if (pos0 != -1) {
                // 跳过空行，取句尾位置
                while ((pos1 = text.indexOf("\r\n", i)) == i)
                    i += 2;
                SampleSentence rs = new SampleSentence();
                rs.sentence = text.substring(pos0 + 2, pos1);
                rs.sentence = rs.sentence.trim();
                rs.starred = true;
                i = pos1 + 2;
                int lineEnd = text.indexOf("\r\n", i);
                // 查本行内的 "&#" 标记
                pos0 = text.indexOf("&#", i);
                if (pos0 == -1 || pos0 >= lineEnd) {
                    rs.translation = null;
                } else {
                    pos1 = text.indexOf("\r\n", i);
                    rs.translation = text.substring(pos0 + 2, pos1);
                    rs.translation = rs.translation.trim();
                    i = pos1 + 2;
                }
                results.add(rs);
            } else {
                pos0 = text.indexOf("**", i);
                if (pos0 == -1)
                    break;
                // 取例句
                while ((pos1 = text.indexOf("\r\n", i)) == i)
                    i += 2;

                SampleSentence rs = new SampleSentence();
                rs.sentence = text.substring(pos0 + 2, pos1);
                rs.sentence = rs.sentence.trim();
                rs.starred = false;
                i = pos1 + 2;
                int lineEnd = text.indexOf("\r\n", i);
                // 查本行内的 "&*" 标记
                pos0 = text.indexOf("&*", i);
                if (pos0 == -1 || pos0 >= lineEnd) {
                    rs.translation = null;
                } else {
                    pos1 = text.indexOf("\r\n", i);
                    rs.translation = text.substring(pos0 + 2, pos1);
                    rs.translation = rs.translation.trim();
                    i = pos1 + 2;
                }
                // With onlyStarredWords, "**" entries are still parsed so that i moves past them,
                // but they are not kept.
                if (!onlyStarredWords)
                    results.add(rs);
            }
        }
        if (results.size() == 0)
            return null;
        SampleSentence[] resultArray = new SampleSentence[results.size()];
        for (int k = 0; k < results.size(); ++k)
            resultArray[k] = results.get(k);
        return resultArray;
    }

    /**
     * Tags that wrap the highlighted keyword in sample sentences in bold green.
     */
    private static final String HIGHLIGHT_BEGIN = "<b><font color=\"#00a000\">";
    private static final String HIGHLIGHT_END = "</font></b>";
}
