/*
 * Configures one shared Gson for this model. It reads and writes notice widgets, their elements,
 * dates and loose maps. getGson hands out a single static instance that createGson builds on first
 * use. That Gson has four registrations: two for dates as epoch milliseconds, one map reader that
 * unwraps primitives, and one notice widget reader. The widget reader picks a concrete widget
 * class from the JSON "type" field and parses it with a second, private Gson that sends
 * NbWidgetElement values through an element reader. The element reader chooses the element class
 * from both "dataType" and "type" and parses with a third Gson that holds only the date adapters.
 */
package tech.seltabex.nbcommon.api;

import com.google.gson.JsonParseException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tech.seltabex.nbcommon.model.NbDateElement;
import tech.seltabex.nbcommon.model.NbNpsMappingElement;
import tech.seltabex.nbcommon.model.NbNpsTitleElement;
import tech.seltabex.nbcommon.model.NbScormElement;
import tech.seltabex.nbcommon.model.elements.NbLmsFeedbackOptionElement;
import tech.seltabex.nbcommon.model.elements.NbLmsFeedbackTitleElement;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.training.elements.NbSectionAudioElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionGifElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionImageElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollImageGridElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollImageVerticalElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollTextElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionTextElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionVideoElement;
import tech.seltabex.nbcommon.model.training.elements.NbSectionWebPageElement;
import tech.seltabex.nbcommon.model.widget.GifElement;
import tech.seltabex.nbcommon.model.widget.NbAttachmentWidget;
import tech.seltabex.nbcommon.model.widget.NbBarcodeScannerTitleElement;
import tech.seltabex.nbcommon.model.widget.NbBarcodeScannerWidget;
import tech.seltabex.nbcommon.model.widget.NbButtonActionElement;
import tech.seltabex.nbcommon.model.widget.NbButtonStateElement;
import tech.seltabex.nbcommon.model.widget.NbButtonWidget;
import tech.seltabex.nbcommon.model.widget.NbChatInitWidget;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollOptionElement;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollTitleElement;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollWidget;
import tech.seltabex.nbcommon.model.widget.NbDateElementEvent;
import tech.seltabex.nbcommon.model.widget.NbDateRangeWidget;
import tech.seltabex.nbcommon.model.widget.NbDateWidget;
import tech.seltabex.nbcommon.model.widget.NbDefaultWidget;
import tech.seltabex.nbcommon.model.widget.NbDropdownWidget;
import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbFileElement;
import tech.seltabex.nbcommon.model.widget.NbFormChoiceQuestionWidget;
import tech.seltabex.nbcommon.model.widget.NbFormImageQuestionWidget;
import tech.seltabex.nbcommon.model.widget.NbFormQuestionBoxWidget;
import tech.seltabex.nbcommon.model.widget.NbFormQuestionNumberElement;
import tech.seltabex.nbcommon.model.widget.NbFormQuestionTextElement;
import tech.seltabex.nbcommon.model.widget.NbGifWidget;
import tech.seltabex.nbcommon.model.widget.NbImageElement;
import tech.seltabex.nbcommon.model.widget.NbImagePlaceholderElement;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbIntegerElement;
import tech.seltabex.nbcommon.model.widget.NbListElement;
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithLogoWidget;
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithoutLogoWidget;
import tech.seltabex.nbcommon.model.widget.NbLocationElement;
import tech.seltabex.nbcommon.model.widget.NbLocationWidget;
import tech.seltabex.nbcommon.model.widget.NbMapElement;
import tech.seltabex.nbcommon.model.widget.NbMomWidget;
import tech.seltabex.nbcommon.model.widget.NbMultiInputWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbNpsWidget;
import tech.seltabex.nbcommon.model.widget.NbOnboardingInfoGraphicWidget;
import tech.seltabex.nbcommon.model.widget.NbPageBreakWidget;
import tech.seltabex.nbcommon.model.widget.NbPollElement;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbcommon.model.widget.NbSectionPollOptionElement;
import tech.seltabex.nbcommon.model.widget.NbSectionPollTitleElement;
import tech.seltabex.nbcommon.model.widget.NbSectionPollTitleImageElement;
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetFullScreen;
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageGrid;
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageVertical;
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollText;
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetVerticalStack;
import tech.seltabex.nbcommon.model.widget.NbStringElement;
import tech.seltabex.nbcommon.model.widget.NbSurveyMappingElement;
import tech.seltabex.nbcommon.model.widget.NbSurveyTitleElement;
import tech.seltabex.nbcommon.model.widget.NbTableElement;
import tech.seltabex.nbcommon.model.widget.NbTableWidget;
import tech.seltabex.nbcommon.model.widget.NbTextWidget;
import tech.seltabex.nbcommon.model.widget.NbTrainingInfoImageElement;
import tech.seltabex.nbcommon.model.widget.NbTrainingTitleTextElement;
import tech.seltabex.nbcommon.model.widget.NbVideoElement;
import tech.seltabex.nbcommon.model.widget.NbVideoWidget;
import tech.seltabex.nbcommon.model.widget.NbWelcomeNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbWidgetElement;
import tech.seltabex.nbcommon.model.widget.elements.NbDropDownTitle;
import tech.seltabex.nbcommon.model.widget.elements.NbDropdownOptionElement;

/**
 * Holds the process-wide Gson in a static field that both the constructor and getGson fill.
 * Building a new provider therefore replaces the Gson seen by every caller, not just by that
 * instance.
 */
public class NbGsonProvider {
    /**
     * Shared by all callers of getGson. It stays null until getGson or the constructor runs
     * createGson.
     */
    private static Gson gson;

    /**
     * Each construction rebuilds the Gson and overwrites the static field, so configuration is
     * never kept per instance.
     */
    public NbGsonProvider() {
        gson = createGson();
    }

    /**
     * Builds a fully configured Gson. The adapters are local variables so the widget and element
     * readers can capture the date and element adapters and reuse them in the Gson instances they
     * create.
     */
    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Turns a JSON object into a HashMap keyed by its member names. For
        // {"a":1,"b":true,"c":"x","d":[1],"e":{}} the map holds a Number 1, Boolean true, String
        // "x", and the JsonArray and JsonObject unchanged, so callers must check value types
        // before casting.
        JsonDeserializer<Map<String, Object>> mapDeserializer  = new JsonDeserializer<Map<String, Object>>() {
            @Override
            public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                HashMap<String, Object> hashMap = new HashMap<>();
                try {
                    // Input that is not a JSON object makes getAsJsonObject throw
                    // IllegalStateException. That is not a JsonParseException, so it propagates to
                    // the caller instead of producing a null map.
                    JsonObject jsonObject = json.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                        String key = entry.getKey();
                        // Primitive values are unwrapped to plain Java objects; everything else stays a JsonElement
                        if(jsonObject.get(key)!=null && jsonObject.get(key) instanceof JsonPrimitive){
                            // Numbers are stored as the primitive's Number with no narrowing to a
                            // specific boxed type here, so callers read them through Number
                            // methods such as intValue or doubleValue.
                            if(jsonObject.get(key).getAsJsonPrimitive().isNumber())
                                hashMap.put(key, jsonObject.get(key).getAsNumber());
                            else if( jsonObject.get(key).getAsJsonPrimitive().isBoolean())
                                hashMap.put(key, jsonObject.get(key).getAsBoolean());
                            else if( jsonObject.get(key).getAsJsonPrimitive().isString())
                                hashMap.put(key, jsonObject.get(key).getAsString());
                            else
                                hashMap.put(key, jsonObject.get(key));
                        }
                        else{
                            // A JSON null member is a JsonNull, not a JsonPrimitive, so it lands
                            // here and is stored as a JsonNull element rather than as a Java null.
                            hashMap.put(key, jsonObject.get(key));
                        }
                    }
                    return hashMap;
                } catch (JsonParseException e) { e.printStackTrace(); }
                // Reached only after a JsonParseException, whose stack trace is printed. The
                // caller then receives a null map rather than an exception.
                return null;

            }
            
        };
        // Reads a date as a whole number of milliseconds since the Unix epoch, so 0 becomes the
        // epoch instant and 86400000 becomes one day after it.
        JsonDeserializer<Date> dateDeserializer = new JsonDeserializer<Date>() {

            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    // A non-numeric string makes getAsLong throw NumberFormatException, which the
                    // catch below does not cover, so such input fails the whole parse.
                    return new Date(json.getAsLong());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };


        // Writes a date as its epoch millisecond count, the same form dateDeserializer reads, so a
        // Date written and read back keeps its exact millisecond value.
        JsonSerializer<Date> dateSerializer = new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date date, Type typeOfT, JsonSerializationContext context) {
                return new JsonPrimitive(date.getTime());
            }
        };

        // Chooses the concrete NbWidgetElement subclass in two steps. dataType selects a group,
        // then type selects the class inside it, with a per-group default when type matches
        // nothing listed.
        JsonDeserializer<NbWidgetElement> widgetElementDeserializer = new JsonDeserializer<NbWidgetElement>() {

            @Override
            public NbWidgetElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                NbWidgetElement widgetElement = null;
                try {
                    JsonObject jsonObject = json.getAsJsonObject();
                    // Hyphens become underscores before lowercasing, so "Table-Row" reaches
                    // table_row. A missing "type" field gives a NullPointerException and an
                    // unknown name gives an IllegalArgumentException from valueOf, and the
                    // JsonParseException catch handles neither.
                    NbElementType type = NbElementType.valueOf(jsonObject.get("type").getAsString().replace("-","_").toLowerCase());
                    // Only case is normalised for dataType, so "Image_PH" reaches image_ph but a
                    // hyphenated spelling makes valueOf throw.
                    NbElementDataType dataType = NbElementDataType.valueOf(jsonObject.get("dataType").getAsString().toLowerCase());
                    // This Gson has only the date adapters, so the chosen element class is filled
                    // reflectively and its nested values other than dates use Gson's default
                    // handling.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(Date.class, dateDeserializer);
                    gsonBuilder.registerTypeAdapter(Date.class, dateSerializer);
                    Gson gson = gsonBuilder.create();

                    switch(dataType) {
                        case string:
                            // The ternary chain is tested left to right and the first matching
                            // type wins. For example, type scorm_url with dataType string gives
                            // NbScormElement, and any string type not listed falls through to
                            // NbStringElement.
                            widgetElement = (type==NbElementType.web_view)?gson.fromJson(json, NbSectionWebPageElement.class):(type==NbElementType.section_text)?gson.fromJson(json, NbSectionTextElement.class):(type==NbElementType.scorm_url)?gson.fromJson(json, NbScormElement.class):(type==NbElementType.nps_title)?gson.fromJson(json, NbNpsTitleElement.class):(type==NbElementType.training_survey_info_title)?gson.fromJson(json, NbTrainingTitleTextElement.class):(type==NbElementType.survey_title)?gson.fromJson(json, NbSurveyTitleElement.class):(type==NbElementType.survey_mapping)?gson.fromJson(json, NbSurveyMappingElement.class):(type==NbElementType.lms_feedback_title)?gson.fromJson(json, NbLmsFeedbackTitleElement.class):(type==NbElementType.dropdown_title)?gson.fromJson(json, NbDropDownTitle.class):gson.fromJson(json, NbStringElement.class);
                            break;
                        // Every datetime element becomes NbDateElementEvent whatever its type,
                        // whereas date-typed elements carrying dataType text go to NbDateElement.
                        case datetime:
                            widgetElement = gson.fromJson(json, NbDateElementEvent.class);
                            break;
                        case integer:
                            widgetElement = gson.fromJson(json, NbIntegerElement.class);
                            break;
                        case number:
                            widgetElement = gson.fromJson(json, NbFormQuestionNumberElement.class);
                            break;
                        case map:
                            // Unlike the other groups, map has no fallback class. A type outside
                            // the eleven listed leaves widgetElement null, and that null is
                            // returned to the enclosing reader.
                            widgetElement = (type== NbElementType.button_action)?gson.fromJson(json, NbButtonActionElement.class):(type== NbElementType.conditional_poll_title)?gson.fromJson(json, NbConditionalPollTitleElement.class):(type== NbElementType.conditional_poll_option)?gson.fromJson(json, NbConditionalPollOptionElement.class):(type== NbElementType.barcode_scanner_title)?gson.fromJson(json, NbBarcodeScannerTitleElement.class):(type== NbElementType.section_poll_title)?gson.fromJson(json, NbSectionPollTitleElement.class):(type== NbElementType.section_poll_option)?gson.fromJson(json, NbSectionPollOptionElement.class):(type== NbElementType.section_audio)?gson.fromJson(json, NbSectionAudioElement.class):(type== NbElementType.section_poll_image)?gson.fromJson(json, NbSectionPollTitleImageElement.class):(type== NbElementType.nps_mapping)?gson.fromJson(json, NbNpsMappingElement.class):(type== NbElementType.lms_feedback_option)?gson.fromJson(json, NbLmsFeedbackOptionElement.class):(type== NbElementType.jwt_payload)?gson.fromJson(json, NbMapElement.class):null;
                            break;
                        case list:
                            // Example: {"type":"table-footer","dataType":"list"} becomes type
                            // table_footer and picks NbTableElement. dropdown_options picks
                            // NbDropdownOptionElement, and every other list type gets
                            // NbListElement.
                            widgetElement = (type==NbElementType.dropdown_options)?gson.fromJson(json, NbDropdownOptionElement.class):(type==NbElementType.table_row || type==NbElementType.table_header  || type==NbElementType.table_footer)?gson.fromJson(json, NbTableElement.class):gson.fromJson(json, NbListElement.class);
                            break;
                        case image:
                            widgetElement = (type==NbElementType.section_gif)?gson.fromJson(json, NbSectionGifElement.class):(type==NbElementType.section_image)?gson.fromJson(json, NbSectionImageElement.class):(type==NbElementType.training_survey_info_image)?gson.fromJson(json, NbTrainingInfoImageElement.class):gson.fromJson(json, NbImageElement.class);
                            break;
                        case gif:
                            widgetElement = gson.fromJson(json, GifElement.class);
                            break;
                        case video:
                            // section_audio is matched under the map, video and file groups, so an
                            // audio section parses to NbSectionAudioElement with any of those
                            // three dataTypes.
                            widgetElement =  (type==NbElementType.section_video)?gson.fromJson(json, NbSectionVideoElement.class):(type==NbElementType.section_audio)?gson.fromJson(json, NbSectionAudioElement.class):gson.fromJson(json, NbVideoElement.class);
                            break;
                        case file:
                            widgetElement =  (type==NbElementType.section_audio)?gson.fromJson(json, NbSectionAudioElement.class):gson.fromJson(json, NbFileElement.class);
                            break;
                        case text:
                            // date, date_range_start and date_range_end share NbDateElement.
                            // dropdown_title is matched here as well as under string, so it parses
                            // to NbDropDownTitle with either dataType.
                            widgetElement = (type==NbElementType.date || type==NbElementType.date_range_start || type==NbElementType.date_range_end)?gson.fromJson(json, NbDateElement.class):(type==NbElementType.dropdown_title)?gson.fromJson(json, NbDropDownTitle.class):gson.fromJson(json, NbFormQuestionTextElement.class);
                            break;
                        case location:
                            widgetElement = gson.fromJson(json, NbLocationElement.class);
                            break;
                        case poll:
                            // button_state is matched only in this poll group, so a button state
                            // element must carry dataType poll to become NbButtonStateElement.
                            widgetElement = (type==NbElementType.section_poll_text)?gson.fromJson(json, NbSectionPollTextElement.class):(type==NbElementType.section_poll_image_grid)?gson.fromJson(json, NbSectionPollImageGridElement.class):(type==NbElementType.section_poll_image_vertical)?gson.fromJson(json, NbSectionPollImageVerticalElement.class):(type==NbElementType.button_state)?gson.fromJson(json, NbButtonStateElement.class):gson.fromJson(json, NbPollElement.class);
                            break;
                        case image_ph:
                            widgetElement = gson.fromJson(json, NbImagePlaceholderElement.class);
                            break;
                        case scorm_url:
                            widgetElement = gson.fromJson(json, NbScormElement.class);
                            break;
                        default:
                            // Enum constants without a case above yield an empty anonymous
                            // element, so the result is non-null, unlike the unmatched map case.
                            widgetElement = new NbWidgetElement(){};
                            break;
                    }
                } catch (JsonParseException e) {
                    // If fromJson throws, the assignment never completes, so widgetElement is
                    // still null when it is returned.
                    e.printStackTrace();
                }
                return widgetElement;
            }
        };

        // Chooses the concrete NbNoticeWidget subclass from the "type" field, parses the JSON into
        // it, then calls update on the result. Any read of NbNoticeWidget through the shared Gson,
        // including list items, comes through here.
        JsonDeserializer<NbNoticeWidget> noticeWidgetDeserializer = new JsonDeserializer<NbNoticeWidget>() {

            @Override
            public NbNoticeWidget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                NbNoticeWidget widget = null;
                try {
                    JsonObject jsonObject = json.getAsJsonObject();
                    // type is only lowercased, not hyphen-converted as for elements, so
                    // "Date_Range" reaches date_range, while "date-range" makes valueOf throw an
                    // IllegalArgumentException that the JsonParseException catch does not handle.
                    NbWidgetType type = NbWidgetType.valueOf(jsonObject.get("type").getAsString().toLowerCase());
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(Date.class, dateDeserializer);
                    gsonBuilder.registerTypeAdapter(Date.class, dateSerializer);
                    // Registering the element reader makes each NbWidgetElement inside a widget go
                    // through the dataType and type dispatch above. The notice reader itself is
                    // not registered, so parsing the concrete widget class cannot re-enter this
                    // method.
                    gsonBuilder.registerTypeAdapter(NbWidgetElement.class, widgetElementDeserializer);

                    Gson gson = gsonBuilder.create();


                    // Each listed constant maps to one concrete class. Constants without a case
                    // fall to NbDefaultWidget, which is constructed directly and reads no JSON
                    // fields.
                    switch(type) {
                        case text:
                            widget = gson.fromJson(json, NbTextWidget.class);
                            break;
                        case image:
                            widget = gson.fromJson(json, NbImageWidget.class);
                            break;
                        case gif:
                            widget = gson.fromJson(json, NbGifWidget.class);
                            break;
                        case location:
                            widget = gson.fromJson(json, NbLocationWidget.class);
                            break;
                        case video:
                            widget = gson.fromJson(json, NbVideoWidget.class);
                            break;
                        case event:
                            widget = gson.fromJson(json, NbEventWidget.class);
                            break;
                        case date:
                            widget = gson.fromJson(json, NbDateWidget.class);
                            break;
                        case date_range:
                            widget = gson.fromJson(json, NbDateRangeWidget.class);
                            break;
                        case form_choice_question:
                            widget = gson.fromJson(json, NbFormChoiceQuestionWidget.class);
                            break;
                        case dropdown:
                            widget = gson.fromJson(json, NbDropdownWidget.class);
                            break;
                        case form_image_question:
                            widget = gson.fromJson(json, NbFormImageQuestionWidget.class);
                            break;
                        case form_question_box:
                            widget = gson.fromJson(json, NbFormQuestionBoxWidget.class);
                            break;
                        case attachment:
                            widget = gson.fromJson(json, NbAttachmentWidget.class);
                            break;
                        case mom:
                            widget = gson.fromJson(json, NbMomWidget.class);
                            break;
                        case poll:
                            widget = gson.fromJson(json, NbPollWidget.class);
                            break;
                        case init_chat:
                            widget = gson.fromJson(json, NbChatInitWidget.class);
                            break;
                        case page_break:
                            widget = gson.fromJson(json, NbPageBreakWidget.class);
                            break;
                        case multi_input_widget:
                            widget = gson.fromJson(json, NbMultiInputWidget.class);
                            break;
                        case table:
                            widget = gson.fromJson(json, NbTableWidget.class);
                            break;
                        case button:
                            widget = gson.fromJson(json, NbButtonWidget.class);
                            break;
                        case conditional_poll:
                            widget = gson.fromJson(json, NbConditionalPollWidget.class);
                            break;
                        case barcode_scanner:
                            widget = gson.fromJson(json, NbBarcodeScannerWidget.class);
                            break;
                        case vertical_stack:
                            widget = gson.fromJson(json, NbSectionWidgetVerticalStack.class);
                            break;
                        case fullscreen:
                            widget = gson.fromJson(json, NbSectionWidgetFullScreen.class);
                            break;
                        case section_poll_text:
                            widget = gson.fromJson(json, NbSectionWidgetPollText.class);
                            break;
                        case section_poll_image_grid:
                            widget = gson.fromJson(json, NbSectionWidgetPollImageGrid.class);
                            break;
                        case section_poll_image_vertical:
                            widget = gson.fromJson(json, NbSectionWidgetPollImageVertical.class);
                            break;
                        case NPS:
                            widget = gson.fromJson(json, NbNpsWidget.class);
                            break;
                        case nps:
                            widget = gson.fromJson(json, NbNpsWidget.class);
                            break;
                        case welcome_notice:
                            widget = gson.fromJson(json, NbWelcomeNoticeWidget.class);
                            break;
                        case onboarding:
                            widget = gson.fromJson(json, NbOnboardingInfoGraphicWidget.class);
                            break;
                        case lms_feedback_with_logo:
                            widget = gson.fromJson(json, NbLmsFeedbackWithLogoWidget.class);
                            break;
                        case lms_feedback_without_logo:
                            widget = gson.fromJson(json, NbLmsFeedbackWithoutLogoWidget.class);
                            break;
                        default:
                            widget = new NbDefaultWidget();
                            break;
                    }
                    if(widget !=null) {
                        // update is called on every widget the switch produces, after Gson has
                        // filled its fields, including the NbDefaultWidget fallback. The null
                        // check guards against fromJson returning null.
                        widget.update();
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    // On JsonParseException the widget is dropped and null is returned, so a
                    // malformed widget reaches the caller as a null value, for example a null list
                    // entry.
                    return null;
                }
                return widget;
            }
        };



        // Reading and writing of Date are registered separately, and together they keep dates as
        // epoch milliseconds in both directions.
        gsonBuilder.registerTypeAdapter(Date.class, dateDeserializer);
        gsonBuilder.registerTypeAdapter(Date.class, dateSerializer);
        // registerTypeAdapter matches the exact type. Requests for NbNoticeWidget use the
        // dispatcher, while requests for a concrete subclass such as NbTextWidget bypass it and
        // skip the update call.
        gsonBuilder.registerTypeAdapter(NbNoticeWidget.class, noticeWidgetDeserializer);
        // Matched by exact type, so fields declared as a concrete map class such as HashMap are
        // not read by mapDeserializer.
        gsonBuilder.registerTypeAdapter(Map.class,mapDeserializer);
        return gsonBuilder.create();
    }


    /**
     * Returns the shared Gson, building it on the first call if no provider has been constructed
     * yet. Later calls return the same instance until a new NbGsonProvider replaces it.
     */
    public static Gson getGson() {
        if(gson ==null)
            gson = createGson();
        return gson;
    }

}
