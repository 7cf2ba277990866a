/*
 * Converts UserProfile objects to and from JSON with the Jackson streaming parser and generator,
 * following LoganSquare's JsonMapper contract. parse reads one JSON object token by token and
 * hands each key and its value to parseField, which picks the matching setter by key and ignores
 * keys it does not know. serialize walks the same keys in the same alphabetical order and writes
 * each non-null value. The nested tokens object goes to a second mapper that both directions use.
 * Most values travel as strings, three keys as string arrays, and email_confirmed as a boolean.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UserTokens;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class has no instance fields, only the static tokens mapper, so one instance can serve
 * repeated parse and serialize calls.
 */
public final class UserProfile$$JsonObjectMapper extends JsonMapper<UserProfile> {
  /**
   * Looked up once when the class loads and reused for every nested tokens object, both when
   * reading in parseField and when writing in serialize.
   */
  private static final JsonMapper<UserTokens> USER_TOKENS_MAPPER = LoganSquare.mapperFor(UserTokens.class);

  /**
   * Returns null rather than a profile when the input at the current position is not a JSON
   * object. For an object, each key the profile knows overwrites the default on a fresh
   * UserProfile, so a repeated key keeps its last value.
   */
  @Override
  public UserProfile parse(JsonParser jsonParser) throws IOException {
    UserProfile instance = new UserProfile();
    // A parser that has not been read yet has no current token, so it is advanced once. A parser
    // already sitting on a value, as when this mapper is called for a nested object, is used where
    // it stands.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other start, such as an array or a scalar, is skipped whole so the caller's parser ends
    // after that value. The method then returns null instead of a partly filled profile.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token. The loop ends at this object's own closing brace,
    // not at a nested one, because nested values are fully consumed inside the pass.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value so parseField always sees the value token, for example
      // VALUE_STRING or START_ARRAY.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // A value parseField ignored, such as an unknown key holding an object or array, is skipped
      // whole here so the next nextToken lands on a key. After a scalar, or after an array that
      // parseField read through to END_ARRAY, the current token is not a start token and nothing
      // is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Matches the exact, case-sensitive key. A key with no branch leaves the instance untouched and
   * returns with the parser still on the value.
   */
  @Override
  public void parseField(UserProfile instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString(null) gives the text of any scalar, so a JSON number such as 72 is stored
    // as "72" and true as "true". JSON null, objects and arrays store null.
    if ("arm_length".equals(fieldName)) {
      instance.setArm_length(jsonParser.getValueAsString(null));
    } else if ("arm_length_unit".equals(fieldName)) {
      instance.setArm_length_unit(jsonParser.getValueAsString(null));
    } else if ("birthday".equals(fieldName)) {
      instance.setBirthday(jsonParser.getValueAsString(null));
    } else if ("cal_diastolic".equals(fieldName)) {
      instance.setCal_diastolic(jsonParser.getValueAsString(null));
    } else if ("cal_diastolic_unit".equals(fieldName)) {
      instance.setCal_diastolic_unit(jsonParser.getValueAsString(null));
    } else if ("cal_heart_rate".equals(fieldName)) {
      instance.setCal_heart_rate(jsonParser.getValueAsString(null));
    } else if ("cal_heart_rate_unit".equals(fieldName)) {
      instance.setCal_heart_rate_unit(jsonParser.getValueAsString(null));
    } else if ("cal_ptt".equals(fieldName)) {
      instance.setCal_ptt(jsonParser.getValueAsString(null));
    } else if ("cal_ptt_unit".equals(fieldName)) {
      instance.setCal_ptt_unit(jsonParser.getValueAsString(null));
    } else if ("cal_systolic".equals(fieldName)) {
      instance.setCal_systolic(jsonParser.getValueAsString(null));
    } else if ("cal_systolic_unit".equals(fieldName)) {
      instance.setCal_systolic_unit(jsonParser.getValueAsString(null));
    } else if ("cell_phone_number".equals(fieldName)) {
      instance.setCell_phone_number(jsonParser.getValueAsString(null));
    } else if ("company_full_name".equals(fieldName)) {
      instance.setCompany_full_name(jsonParser.getValueAsString(null));
    } else if ("company_name".equals(fieldName)) {
      instance.setCompany_name(jsonParser.getValueAsString(null));
    } else if ("email".equals(fieldName)) {
      instance.setEmail(jsonParser.getValueAsString(null));
    } else if ("email_confirmed".equals(fieldName)) {
      // getValueAsBoolean yields false for JSON null and for any value it cannot read as true, so
      // a null or unreadable flag ends up the same as an explicit false.
      instance.setEmail_confirmed(jsonParser.getValueAsBoolean());
    } else if ("favorite_list".equals(fieldName)) {
      // Only a real array builds a list. JSON null or any other value sets the list to null,
      // replacing the empty list a new UserProfile starts with.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        // Reads elements until the matching END_ARRAY and leaves the parser on it. For ["a", null]
        // the list becomes "a" followed by a null entry, and [] gives an empty list.
        while ((jsonParser.nextToken()) != JsonToken.END_ARRAY) {
          String item1;
          item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.setFavorite_list(collection1);
      } else {
        instance.setFavorite_list(null);
      }
    } else if ("first_name".equals(fieldName)) {
      instance.setFirst_name(jsonParser.getValueAsString(null));
    } else if ("fix_parameter".equals(fieldName)) {
      instance.setFix_parameter(jsonParser.getValueAsString(null));
    } else if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    } else if ("height".equals(fieldName)) {
      instance.setHeight(jsonParser.getValueAsString(null));
    } else if ("height_unit".equals(fieldName)) {
      instance.setHeight_unit(jsonParser.getValueAsString(null));
    } else if ("home_phone_number".equals(fieldName)) {
      instance.setHome_phone_number(jsonParser.getValueAsString(null));
    } else if ("image".equals(fieldName)) {
      instance.setImage(jsonParser.getValueAsString(null));
    } else if ("last_name".equals(fieldName)) {
      instance.setLast_name(jsonParser.getValueAsString(null));
    } else if ("mid_name".equals(fieldName)) {
      instance.setMid_name(jsonParser.getValueAsString(null));
    } else if ("office_phone_number".equals(fieldName)) {
      instance.setOffice_phone_number(jsonParser.getValueAsString(null));
    } else if ("password".equals(fieldName)) {
      instance.setPassword(jsonParser.getValueAsString(null));
    } else if ("profile_percent".equals(fieldName)) {
      instance.setProfile_percent(jsonParser.getValueAsString(null));
    } else if ("provider_id".equals(fieldName)) {
      instance.setProvider_id(jsonParser.getValueAsString(null));
    } else if ("race".equals(fieldName)) {
      instance.setRace(jsonParser.getValueAsString(null));
    } else if ("risk_factor".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while ((jsonParser.nextToken()) != JsonToken.END_ARRAY) {
          String item1;
          item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.setRisk_factor(collection1);
      } else {
        instance.setRisk_factor(null);
      }
    } else if ("step_length".equals(fieldName)) {
      instance.setStep_length(jsonParser.getValueAsString(null));
    } else if ("step_length_unit".equals(fieldName)) {
      instance.setStep_length_unit(jsonParser.getValueAsString(null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("tokens".equals(fieldName)) {
      // Hands the whole value to the shared tokens mapper, with the parser already on the value
      // token.
      instance.setTokens(USER_TOKENS_MAPPER.parse(jsonParser));
    } else if ("user_roles".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while ((jsonParser.nextToken()) != JsonToken.END_ARRAY) {
          String item1;
          item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.setUser_roles(collection1);
      } else {
        instance.setUser_roles(null);
      }
    } else if ("user_type".equals(fieldName)) {
      instance.setUser_type(jsonParser.getValueAsString(null));
    } else if ("weight".equals(fieldName)) {
      instance.setWeight(jsonParser.getValueAsString(null));
    } else if ("weight_unit".equals(fieldName)) {
      instance.setWeight_unit(jsonParser.getValueAsString(null));
    }
  }

  /**
   * With writeStartAndEnd false only the fields are written, so a caller that has already opened
   * an object can add this profile's keys into it. With true the output is a complete object.
   */
  @Override
  public void serialize(UserProfile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out entirely rather than written as JSON null, so parsing the output
    // back leaves those fields null, as on a fresh profile.
    if (object.getArm_length() != null) {
      jsonGenerator.writeStringField("arm_length", object.getArm_length());
    }
    if (object.getArm_length_unit() != null) {
      jsonGenerator.writeStringField("arm_length_unit", object.getArm_length_unit());
    }
    if (object.getBirthday() != null) {
      jsonGenerator.writeStringField("birthday", object.getBirthday());
    }
    if (object.getCal_diastolic() != null) {
      jsonGenerator.writeStringField("cal_diastolic", object.getCal_diastolic());
    }
    if (object.getCal_diastolic_unit() != null) {
      jsonGenerator.writeStringField("cal_diastolic_unit", object.getCal_diastolic_unit());
    }
    if (object.getCal_heart_rate() != null) {
      jsonGenerator.writeStringField("cal_heart_rate", object.getCal_heart_rate());
    }
    if (object.getCal_heart_rate_unit() != null) {
      jsonGenerator.writeStringField("cal_heart_rate_unit", object.getCal_heart_rate_unit());
    }
    if (object.getCal_ptt() != null) {
      jsonGenerator.writeStringField("cal_ptt", object.getCal_ptt());
    }
    if (object.getCal_ptt_unit() != null) {
      jsonGenerator.writeStringField("cal_ptt_unit", object.getCal_ptt_unit());
    }
    if (object.getCal_systolic() != null) {
      jsonGenerator.writeStringField("cal_systolic", object.getCal_systolic());
    }
    if (object.getCal_systolic_unit() != null) {
      jsonGenerator.writeStringField("cal_systolic_unit", object.getCal_systolic_unit());
    }
    if (object.getCell_phone_number() != null) {
      jsonGenerator.writeStringField("cell_phone_number", object.getCell_phone_number());
    }
    if (object.getCompany_full_name() != null) {
      jsonGenerator.writeStringField("company_full_name", object.getCompany_full_name());
    }
    if (object.getCompany_name() != null) {
      jsonGenerator.writeStringField("company_name", object.getCompany_name());
    }
    if (object.getEmail() != null) {
      jsonGenerator.writeStringField("email", object.getEmail());
    }
    // A primitive boolean has no null, so email_confirmed appears in every output, for example
    // "email_confirmed":false for a new profile.
    jsonGenerator.writeBooleanField("email_confirmed", object.isEmail_confirmed());
    // A null list omits the key and an empty list writes []. Null elements are dropped, so ["a",
    // null, "b"] is written as ["a","b"] and reads back with two entries.
    List<String> lsitfavorite_list = object.getFavorite_list();
    if (lsitfavorite_list != null) {
      jsonGenerator.writeFieldName("favorite_list");
      jsonGenerator.writeStartArray();
      for (String element1 : lsitfavorite_list) {
        if (element1 != null) {
          jsonGenerator.writeString(element1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getFirst_name() != null) {
      jsonGenerator.writeStringField("first_name", object.getFirst_name());
    }
    if (object.getFix_parameter() != null) {
      jsonGenerator.writeStringField("fix_parameter", object.getFix_parameter());
    }
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    }
    if (object.getHeight() != null) {
      jsonGenerator.writeStringField("height", object.getHeight());
    }
    if (object.getHeight_unit() != null) {
      jsonGenerator.writeStringField("height_unit", object.getHeight_unit());
    }
    if (object.getHome_phone_number() != null) {
      jsonGenerator.writeStringField("home_phone_number", object.getHome_phone_number());
    }
    if (object.getImage() != null) {
      jsonGenerator.writeStringField("image", object.getImage());
    }
    if (object.getLast_name() != null) {
      jsonGenerator.writeStringField("last_name", object.getLast_name());
    }
    if (object.getMid_name() != null) {
      jsonGenerator.writeStringField("mid_name", object.getMid_name());
    }
    if (object.getOffice_phone_number() != null) {
      jsonGenerator.writeStringField("office_phone_number", object.getOffice_phone_number());
    }
    if (object.getPassword() != null) {
      jsonGenerator.writeStringField("password", object.getPassword());
    }
    if (object.getProfile_percent() != null) {
      jsonGenerator.writeStringField("profile_percent", object.getProfile_percent());
    }
    if (object.getProvider_id() != null) {
      jsonGenerator.writeStringField("provider_id", object.getProvider_id());
    }
    if (object.getRace() != null) {
      jsonGenerator.writeStringField("race", object.getRace());
    }
    List<String> lsitrisk_factor = object.getRisk_factor();
    if (lsitrisk_factor != null) {
      jsonGenerator.writeFieldName("risk_factor");
      jsonGenerator.writeStartArray();
      for (String element1 : lsitrisk_factor) {
        if (element1 != null) {
          jsonGenerator.writeString(element1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getStep_length() != null) {
      jsonGenerator.writeStringField("step_length", object.getStep_length());
    }
    if (object.getStep_length_unit() != null) {
      jsonGenerator.writeStringField("step_length_unit", object.getStep_length_unit());
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    // The key is written here and the nested mapper is told to write its own braces, so tokens
    // appears as a nested object under this key.
    if (object.getTokens() != null) {
      jsonGenerator.writeFieldName("tokens");
      USER_TOKENS_MAPPER.serialize(object.getTokens(), jsonGenerator, true);
    }
    List<String> lsituser_roles = object.getUser_roles();
    if (lsituser_roles != null) {
      jsonGenerator.writeFieldName("user_roles");
      jsonGenerator.writeStartArray();
      for (String element1 : lsituser_roles) {
        if (element1 != null) {
          jsonGenerator.writeString(element1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getUser_type() != null) {
      jsonGenerator.writeStringField("user_type", object.getUser_type());
    }
    if (object.getWeight() != null) {
      jsonGenerator.writeStringField("weight", object.getWeight());
    }
    if (object.getWeight_unit() != null) {
      jsonGenerator.writeStringField("weight_unit", object.getWeight_unit());
    }
    // Closes the object only when this call opened it, keeping the start and end writes paired.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
