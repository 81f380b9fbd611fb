/*
 * Turns a JSON object keyed by language code into per-language maps of CustomContent entries and
 * shares the result through one cached static instance. getInstance builds a new instance only
 * when the JSON string differs from the cached one, and the constructor stores the string and
 * parses it at once through populate. Within each language, entries keep their JSON key order, and
 * the nested key classes name some of those entries.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class CustomContentCollection {
    /**
     * Last instance built; getInstance replaces it when it sees different JSON, and callers
     * holding the old instance keep its data.
     */
    private static CustomContentCollection instance;
    private final String json;
    /**
     * Language code to (entry key to content); stays empty when the JSON is null or readValue
     * fails.
     */
    private Map<String, Map<String, CustomContent>> languageMap = new HashMap<>();

    private CustomContentCollection(String jsonString) {
        json = jsonString;
        populate(jsonString);
    }

    /**
     * The JSON is parsed again only when it differs from the one the current instance was made
     * from, so custom content fetched later replaces what was read before.
     */
    public static CustomContentCollection getInstance(String jsonString) {
        if(instance == null || !Objects.equals(instance.json, jsonString)) instance = new CustomContentCollection(jsonString);
        return instance;
    }

    private void populate(String jsonString) {
        // Null JSON leaves an empty language map; a first getInstance(null) still builds such an
        // instance, and later null calls reuse it.
        if(jsonString == null) return;

        ObjectMapper mapper = new ObjectMapper();
        try {
            // The top level must be an object whose values are objects too, for example {"sv":
            // {"text_login_headline": {...}}}; Jackson converts each inner value to CustomContent.
            Map<String, Map> jsonMap = mapper.readValue(jsonString, Map.class);
            for(String languageCode : jsonMap.keySet()) {
                Map<String, Map> translationsMap = (Map) jsonMap.get(languageCode);
                // LinkedHashMap keeps each language's entries in JSON order, while the outer
                // HashMap keeps no order among languages.
                Map<String, CustomContent> contentsMap = new LinkedHashMap<>();
                for(String key : translationsMap.keySet()) {
                    CustomContent content = mapper.convertValue(translationsMap.get(key), CustomContent.class);
                    contentsMap.put(key, content);
                }
                languageMap.put(languageCode, contentsMap);
            }
        } catch (IOException e) {
            // readValue fails before any language is stored, so the map stays empty after this
            // error.
            e.printStackTrace();
        }
    }

    public Map<String, Map<String, CustomContent>> getLanguageMap() {
        return languageMap;
    }

    /**
     * Entry keys for text content, as compile-time constants readable without an instance of the
     * outer class.
     */
    public class StringKey {
        public static final String TEXT_CREATE_ACCOUNT = "text_create_account";
        public static final String LOGIN_HEADLINE = "text_login_headline";
        public static final String LOGIN_LEAD = "text_login_lead";
        public static final String ALREADY_HAVE_SUBSCRIPTION = "text_already_have_subscription";
        public static final String CREATE_ACCOUNT_INFO = "text_create_account_info";
        public static final String ACTIVATE_HERE = "text_activate_here";
        public static final String NEEDS_SUBSCRIPTION_HEADER = "text_needs_subscription_header";
        public static final String NEEDS_SUBSCRIPTION_BUTTON = "text_needs_subscription_button";
        public static final String NEEDS_SUBSCRIPTION_LEAD = "text_needs_subscription_lead";
        public static final String PURCHASE_HEADER = "text_in_app_products_header";
        public static final String PURCHASE_LEAD = "text_in_app_products_lead";
        public static final String PURCHASE_LOGIN_PROMPT = "text_purchase_login_prompt";
        public static final String PLACEHOLDER_LOGIN_USERNAME = "placeholder_login_username";
        public static final String PLACEHOLDER_LOGIN_PASSWORD= "placeholder_login_password";
        public static final String TEXT_SELECT_PREFERRED_TITLE_HEADER = "text_select_preferred_title_header";
    }

    public class URLKey {
        public static final String LOGIN = "external_link_log_in";
        public static final String CREATE_ACCOUNT = "external_link_create_account";
        public static final String ACTIVATE = "external_link_activate";
        public static final String FORGOT_PASSWORD = "external_link_forgot_password";
        public static final String NEEDS_SUBSCRIPTION = "external_link_needs_subscription";
    }
}
