package zaltarex.android.spell;

final class WordItem {
    String word;
    String phonetic;
    String meaning;

    WordItem() {
    }

    WordItem(String word, String meaning, String phonetic) {
        this.word = word;
        this.phonetic = phonetic;
        this.meaning = meaning;
    }

    /**
     * @return 0 for "a", 2 for "n", 1 for "v" and 3 otherwise,
     * judged by the first letter of the part of speech
     */
    final int posCode() {
        // The part of speech leads the meaning ("n. 苹果"). A null or empty meaning throws, since
        // substring(0, 1) needs one character.
        int img = 1;
        String partOfSpeech = this.meaning.substring(0, 1);

        if (partOfSpeech.equals("a") || partOfSpeech.equals("A")) {
            img = 0;
        } else if (partOfSpeech.equals("n") || partOfSpeech.equals("N")) {
            img = 2;
        } else if (partOfSpeech.equals("v") || partOfSpeech.equals("V")) {
            img = 1;
        } else {
            img = 3;
        }
        return img;
    }
}
