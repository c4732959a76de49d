package com.albenex.pss.manager.transcription.model;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The different models available for use in the deepgram audio analyzer.
 */
 public record DeepgramModel (
        /**
         * A value that can be passed in a request to deepgram to specify that the transcription should use this model.
         * eg. "model=nova-3"
         */
        String nameForParam,

        /**
         * A human-readable model label that can be displayed to a user.
         */
        String labelForUi,


        String apiVersion,

        /**
         * An array of the BCP-47 language codes supported by this model.
         */
        String... supportedLanguageCodes
 ){
     /**
      * DEFAULT is the first entry of getDefaultSupported, so reordering that list changes the
      * default model, which is currently nova-3.
      */
     public static final DeepgramModel DEFAULT = getDefaultSupported().get(0);

     public static List<DeepgramModel> getDefaultSupported(){
         // Each call builds new records and new language arrays, so a caller changing an array
         // does not affect later calls.
         return List.of (
                 new DeepgramModel("nova-3", "Model B", "v1", nova3Languages()),
                 new DeepgramModel("nova-2", "Model A", "v1", nova2Languages())
         );
     }

     /**
      * A model with no language codes places no restriction, and withLanguage then accepts any
      * code.
      */
     public boolean specifiesSupportedLanguages(){ return supportedLanguageCodes.length > 0; }

     public boolean supports(String languageCode){
         // Matching uses String.equals, so it is exact and case-sensitive: "en-us" does not match
         // "en-US".
         return supportedLanguageCodes.length > 0 && Arrays.asList(this.supportedLanguageCodes).contains(languageCode);
     }

    /** Languages supported for nova-2. */
    private static String[] nova2Languages() {
        return new String[] { "bg", "ca", "zh", "zh-CN", "zh-Hans", "zh-TW", "zh-Hant", "zh-HK", "cs", "da", "da-DK", "nl", "en", "en-US", "en-AU", "en-GB", "en-NZ", "en-IN", "et", "fi", "nl-BE", "fr", "fr-CA", "de", "de-CH", "el", "hi", "hu", "id", "it", "ja", "ko", "ko-KR", "lv", "lt", "ms", "no", "pl", "pt", "pt-BR", "pt-PT", "ro", "ru", "sk", "es", "es-419", "sv", "sv-SE", "th", "th-TH", "tr", "uk", "vi" };
    }

    /** Languages supported for nova-3. */
    private static String[] nova3Languages() {
        return new String[] { "ar", "ar-AE", "ar-SA", "ar-QA", "ar-KW", "ar-SY", "ar-LB", "ar-PS", "ar-JO", "ar-EG", "ar-SD", "ar-TD", "ar-MA", "ar-DZ", "ar-TN", "ar-IQ", "ar-IR", "be", "bn", "bs", "bg", "ca", "hr", "cs", "da", "da-DK", "nl", "en", "en-US", "en-AU", "en-GB", "en-IN", "en-NZ", "et", "fi", "nl-BE", "fr", "fr-CA", "de", "de-CH", "el", "he", "hi", "hu", "id", "it", "ja", "kn", "ko", "ko-KR", "lv", "lt", "mk", "ms", "mr", "no", "fa", "pl", "pt", "pt-BR", "pt-PT", "ro", "ru", "sr", "sk", "sl", "es", "es-419", "sv", "sv-SE", "tl", "ta", "te", "tr", "uk", "ur", "vi" };
    }

    /**
     * Overridden so the language array prints its codes instead of the array's identity.
     */
    @Override
    public String toString() {
        return "DeepgramModel{" +
                "nameForParam='" + nameForParam + '\'' +
                ", labelForUi='" + labelForUi + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", supportedLanguageCodes=" + Arrays.toString(supportedLanguageCodes) +
                '}';
    }

    /**
     * The record's generated equals and hashCode would compare the varargs array by reference.
     * deepEquals and Arrays.hashCode compare its contents, which keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeepgramModel that)) return false;
        return Objects.equals(labelForUi, that.labelForUi) && Objects.equals(apiVersion, that.apiVersion) && Objects.equals(nameForParam, that.nameForParam) && Objects.deepEquals(supportedLanguageCodes, that.supportedLanguageCodes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nameForParam, labelForUi, apiVersion, Arrays.hashCode(supportedLanguageCodes));
    }
}
