/*
 * Converts carousel start page parameters between the server, domain and storage classes.
 * Jackson's convertValue does the work, so fields are matched by JSON key. Through the shared
 * mapper, a key the target lacks is dropped and a null keeps the target's default. Each method
 * returns null for null input.
 */
package unnamed;

import se.synenia.domain.model.startpage.CarouselStartPageComponentParams;

/**
 * Copies carousel parameters between their server, domain and stored twins, which carry the same
 * JSON keys.
 */
public final class CarouselParamsMapper {

    private CarouselParamsMapper() {
    }

    /**
     * Server to domain, as read from the content server's response.
     */
    public static CarouselStartPageComponentParams toDomain(se.synenia.prenlyapi.api.model.startpage.CarouselStartPageComponentParams params) {
        return params == null ? null : JsonMapper.mapper().convertValue(params, CarouselStartPageComponentParams.class);
    }

    public static CarouselStartPageComponentParams carouselParams(se.synenia.storage.model.startpage.CarouselStartPageComponentParams params) {
        return params == null ? null : JsonMapper.mapper().convertValue(params, CarouselStartPageComponentParams.class);
    }

    /**
     * Domain to storage, the inverse of carouselParams, for saving.
     */
    public static se.synenia.storage.model.startpage.CarouselStartPageComponentParams toStorage(CarouselStartPageComponentParams params) {
        return params == null ? null : JsonMapper.mapper().convertValue(params, se.synenia.storage.model.startpage.CarouselStartPageComponentParams.class);
    }
}
