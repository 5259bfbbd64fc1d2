/*
 * Manages four dictionary indexes and a word list for spelling suggestions, all held as shared
 * static objects. openAll opens the indexes from the storage path in a fixed order, then loads the
 * suggestion list; closeAll closes the indexes. fuzzyMatch scans the loaded list for near-miss
 * spellings of a word. showWord looks up a word or phrase, builds its display text with variant
 * forms, and renders the entry into a WebView, enabling only the style buttons whose sections have
 * content.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RadioButton;

import java.util.ArrayList;

final class DictionaryManager {

	static Dictionary variantIndex;
	static Dictionary varyIndex;
	static Dictionary ecDictIndex;
	static Dictionary expDictIndex;
	public static SpellSuggester fuzzyMatcher;
	
	static {
		variantIndex = new Dictionary();
		varyIndex = new Dictionary();
		ecDictIndex = new Dictionary();
		expDictIndex = new Dictionary();
		fuzzyMatcher = new SpellSuggester();
	}
	
	public static void closeAll () {
		variantIndex.close();
		varyIndex.close();
		ecDictIndex.close();
		expDictIndex.close();
	}

	/**
	 * Each index opens only after the previous one succeeded. Each else branch closes exactly the
	 * indexes opened before the failing one, so a false return leaves none of them open.
	 */
	public static boolean openAll (Context context) {
		boolean success = false;
		String sdPath = AppUtils.getStoragePath();
		if (variantIndex.open(sdPath + "/wabdc/dictlib/vary_word.idx", null)) {
			if (varyIndex.open(sdPath + "/wabdc/dictlib/word_varys.idx", null)) {
				if (ecDictIndex.open(sdPath + "/wabdc/dictlib/jdsdictec_android.idx",
						sdPath + "/wabdc/dictlib/jdsdictec_android.lib")) {
					if (expDictIndex.open(sdPath + "/wabdc/dictlib/jdsdictexp_android.idx", 
							sdPath + "/wabdc/dictlib/jdsdictexp_android.lib")) {
						// A fresh matcher each time, since a failed load earlier left the field null.
						fuzzyMatcher = new SpellSuggester();
						// A failed word-list load does not fail openAll: success is still true,
						// and fuzzyMatch then returns null.
						if (!fuzzyMatcher.loadWords(context, "allwabdcpurelcwordsutf8.txt")) {
							fuzzyMatcher = null;
						}
						success = true;
					} else {
						variantIndex.close();
						varyIndex.close();
						ecDictIndex.close();
					}
				} else {
					variantIndex.close();
					varyIndex.close();
				}
			} else {
				variantIndex.close();
			}
		}
		return success;
	}
	
	/**
	 * Returns null when no word list is loaded; otherwise returns a possibly empty list of the
	 * entries judged to be one slip away. Both sides are lowercased, so matching ignores case, but
	 * the entries are returned in their original case.
	 */
	public static ArrayList fuzzyMatch (String word) {
		ArrayList options;

		if (fuzzyMatcher==null)
			options = null;
		else {
			SpellSuggester matcher = fuzzyMatcher;
			options = new ArrayList();
			word = word.toLowerCase();
			for (int i=0; i<matcher.words.size(); i++) {
				String candidate = ((String)matcher.words.get(i)).toLowerCase();
				int len = word.length();
				int candLen = candidate.length();
				// Only words of similar length that differ and are not prefixes of each other are compared
				int match = 0;
				// Both strings need at least 3 characters and lengths within one of each other,
				// and a combined length of 7 is excluded. For example, "cat" vs "cart" is skipped,
				// while "cart" vs "card" goes on to the checks.
				if (len>=3 && candLen>=3 && len-candLen<=1 && candLen-len<=1 && len+candLen!=7
						&& !word.equals(candidate) && word.indexOf(candidate)!=0 && candidate.indexOf(word)!=0) {
					// A differing first letter counts only if the strings agree after dropping it
					// from both or from one side. "bat"/"cat" match on their tails "at", and
					// "xcart"/"cart" match once "x" is dropped from the word.
					if (word.charAt(0)!=candidate.charAt(0)) {
						if (word.substring(1).equals(candidate.substring(1))
								|| word.substring(1).equals(candidate)
								|| word.equals(candidate.substring(1)))
							match = 1;
					} else if (matcher.matchesOneEdit(word, candidate)==1) {
						match = 1;
					} else if (len==candLen && SpellSuggester.isTransposition(word, candidate)==1) {
						match = 1;
					} else if (len>5 && candLen>5 && len!=candLen && SpellSuggester.isPrefixOf(word, candidate)==1) {
						match = 1;
					} else if (len>=6 && candLen>=6) {
						// Words of six or more letters not caught above reach this branch, and
						// which string is longer picks the helper. For equal lengths
						// isSwapAfterPrefix is tried first, and isCloseMatch is used only from
						// eight letters on.
						if (len>candLen)
							match = SpellSuggester.swapAfterPrefix(word, candidate);
						else if (len==candLen)
							match = SpellSuggester.isSwapAfterPrefix(word, candidate) ? 1
									: (len>=8 ? SpellSuggester.isCloseMatch(word, candidate) : 0);
						else
							match = SpellSuggester.isSwapAfterMatch(word, candidate);
					}
				}
				// Entries are added in list order straight from matcher.words, so a word listed
				// twice is suggested twice.
				if (match==1)
					options.add(matcher.words.get(i));
			}
		}

		return options; 
	}
	
    /**
     * Text without a space is treated as a single word and read from the ec dictionary. Text with
     * a space is treated as a phrase: its first word's variants are combined with the rest of the
     * phrase, and the entry comes from the exp dictionary. Pass null for webView or styleButtons
     * to skip that part of the rendering.
     */
    public static WordRef showWord (String present, WebView webView, RadioButton[] styleButtons) {
		WordRef target = new WordRef();
		int firstSpacePos = present.indexOf(" ");
		if (firstSpacePos==-1) {
            target.text = varyIndex.lookup(present);
            // An empty lookup means there are no variants. Otherwise the word comes first: if
            // lookup returned "went|gone" for "go", text becomes "go|went|gone".
            if (target.text.equals("")) 
            	target.text = present;
            else {
            	target.text = present + "|" + target.text;			
            }
			target.article = ecDictIndex.readEntry(present);				
		} else {
			String sub = present.substring(0, firstSpacePos);
            target.text = present;
			String vary = varyIndex.lookup(sub);
    		if (!vary.equals("")) {
    			String[] varies = vary.split("\\|");
    			for (int i=0; i<varies.length; i++) {
                    // Each variant replaces only the first word: "go home" with variants
                    // "went|gone" becomes "go home|went home|gone home".
                    target.text += "|" + varies[i] + present.substring(firstSpacePos);
    			}
    		}
			target.article = expDictIndex.readEntry(present);				
		}
		target.text = AppUtils.addCapitalizedWords(target.text);
		if (target.article != null && webView != null) {
			// Update the WebView content and change the styles of style buttons as needed
			String content = target.article.buildHtml("android_asset/images/", target.text);
			webView.loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null);
			if (styleButtons != null) {
				// Exactly seven buttons are updated, so styleButtons and article.sectionLengths
				// both need at least seven elements.
				for (int i=0; i<7; i++) {
					if (target.article.sectionLengths[i]==0) {
						styleButtons[i].setEnabled(false);
				    	styleButtons[i].setTextColor(Color.GRAY);
					} else {
						styleButtons[i].setEnabled(true);
				    	styleButtons[i].setTextColor(Color.WHITE);
					}
				}
			}
		} else {
			// When there is no entry, the view is cleared to an empty page and all seven style
			// buttons are disabled.
			if (webView != null) {
				webView.loadDataWithBaseURL("about:blank", "<html><head><title></title></head><body></body></html>", 
						"text/html", "UTF-8", null);
			}
			if (styleButtons != null) {
				for (int i=0; i<7; i++) {
					styleButtons[i].setEnabled(false);
			    	styleButtons[i].setTextColor(Color.GRAY);
				}
			}
		}
		return target;
    }
}
