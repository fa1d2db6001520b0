package com.garvalor.common.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.expression.EvaluationException;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.ParseException;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Document handler that provides functions for applying object model to
 * resource templates.
 *
 */
public final class DocumentHandler {

    /**
     * Both are shared static instances. The mapper is configured once at class load, so changing
     * its settings affects every caller.
     */
    private static final ExpressionParser PARSER = new SpelExpressionParser();
    private static final ObjectMapper MAPPER = createMapper();

    /**
     * Applies the values in the given map to the given template string.
     *
     * @param text   the new string to be processed.
     * @param parameters the map of objects used as part of the processing.
     * @throws IllegalStateException if the intent could not be applied.
     *
     * @return the processed response.
     */
    public static String bind(final String text, final Map<String, Object> parameters) {

        try {
            // TemplateParserContext treats only #{...} as expressions and copies other text
            // literally. For example, "Total: #{#amount}" with amount=5 gives "Total: 5".
            final Expression expression = PARSER.parseExpression(text, new TemplateParserContext());
            final StandardEvaluationContext context = new StandardEvaluationContext();
            // Map entries become SpEL variables, referenced as #key, not as properties of a root
            // object.
            context.setVariables(parameters);

            return expression.getValue(context, String.class);
        } catch (final ParseException | EvaluationException e) {
            // Parse and evaluation errors surface as IllegalStateException, unlike the I/O paths,
            // which throw UncheckedIOException.
            throw new IllegalStateException("Unable to apply parameters to resource", e);
        }
    }

    /**
     * Applies the values in the given map to the template from the given reader.
     *
     * @param source   reader object that references the template.
     * @param parameters the parameters used in binding.
     * @throws UncheckedIOException if the intent could not be applied.
     *
     * @return the processed response.
     */
    public static String bind(final Reader source, final Map<String, Object> parameters) {

        try {
            // The reader is read to the end but not closed here, so the caller keeps ownership of
            // it.
            final String raw = IOUtils.toString(source);
            return bind(raw, parameters);
        } catch (final IOException err) {
            throw new UncheckedIOException("Unable to apply parameters to resource", err);
        }
    }

    /**
     * Applies the values in the given map to the template at the given location.
     *
     * @param location classpath location of the resource to bind.
     * @param parameters the parameters used in binding.
     *
     * @throws UncheckedIOException if the intent could not be applied.
     *
     * @return the processed response.
     */
    public static String getResourceAndBind(final String location, final Map<String, Object> parameters) {

        // A missing resource fails here with UncheckedIOException before any binding. Template
        // errors come from bind as IllegalStateException.
        final String text = getResourceAsString(location);
        return bind(text, parameters);
    }

    /**
     * Applies the values in the given map to the template at the given location
     * and converts the result to the given type.
     *
     * @param location   classpath location of the resource to bind.
     * @param parameters the parameters used in binding.
     * @param type the target class for the returned value.
     *
     * @throws UncheckedIOException if the intent could not be applied.
     *
     * @return the processed response.
     */
    public static <T> T getResourceAndBind(final String location, final Map<String, Object> parameters, final Class<T> type) {

        // The bound text must be JSON that the mapper can read as the target type.
        final String result = getResourceAndBind(location, parameters);
        return convert(result, type);
    }

    /**
     * Converts the given resource to an instance of the given class type.
     *
     * @param text the resource to be converted.
     *
     * @throws UncheckedIOException if the intent could not be applied.
     *
     * @return the converted object instance.
     */
    public static <T> T convert(final String text, final Class<T> type) {

        try {
            return MAPPER.readValue(text, type);
        } catch (final IOException err) {
            throw new UncheckedIOException("Unable to convert resource to object instance.", err);
        }
    }

    /**
     * Loads the given resource into a string.
     *
     * @param location classpath location of the resource to load.
     *
     * @throws UncheckedIOException if the resource could not be found.
     *
     * @return the string representing the resource.
     */
    public static String getResourceAsString(final String location) {

        try (final Reader reader = getReader(location)) {
            return IOUtils.toString(reader);
        } catch (final IOException err) {
            throw new UncheckedIOException("Unable to load resource for location: ", err);
        }
    }


    /**
     * Opens a classpath resource as a UTF-8 reader, regardless of the platform charset. A missing
     * resource fails with UncheckedIOException, and the caller must close the returned reader.
     */
    public static Reader getReader(final String location) {

        try {
            final Resource resource = new ClassPathResource(location);
            return new InputStreamReader(resource.getInputStream(), StandardCharsets.UTF_8);
        } catch (final IOException err) {
            throw new UncheckedIOException("Unable to load resource for location: ", err);
        }
    }

    private static ObjectMapper createMapper() {

        final ObjectMapper mapper = new ObjectMapper();
        // This only affects serialization. Null fields are omitted when writing.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // JSON fields with no matching property are ignored instead of failing the conversion.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Reads the records' LocalDateTime fields, such as created and expireAt.
        mapper.registerModule(new JavaTimeModule());
        return mapper;
    }

}
