package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps UserTokens to and from JSON field by field. The keys are the server's snake_case names,
 * which match the field names. UserProfile's mapper delegates its "tokens" object here.
 */
public final class UserTokens$$JsonObjectMapper extends JsonMapper<UserTokens> {
  /**
   * This returns null for a non-object value. For {} it returns a UserTokens whose fields are all
   * null.
   */
  @Override
  public UserTokens parse(JsonParser jsonParser) throws IOException {
    UserTokens instance = new UserTokens();
    // A parser that has not started yet has no current token, so it is advanced once to reach the
    // opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as null, is skipped as a whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves onto its value and hands it to parseField. The loop stops on
    // the object's own closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the whole value of a key parseField does not handle.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserTokens instance, String fieldName, JsonParser jsonParser) throws IOException {
    // These key strings must match the ones in serialize below, or a saved token is dropped on the
    // next parse.
    if ("access_token".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, an object or an array. For a number or
      // a boolean it gives the text, so a numeric expiry is still kept as a string.
      instance.setAccess_token(jsonParser.getValueAsString(null));
    } else if ("access_token_expires_in".equals(fieldName)) {
      instance.setAccess_token_expires_in(jsonParser.getValueAsString(null));
    } else if ("refresh_token".equals(fieldName)) {
      instance.setRefresh_token(jsonParser.getValueAsString(null));
    } else if ("refresh_token_expires_in".equals(fieldName)) {
      instance.setRefresh_token_expires_in(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(UserTokens object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, a caller that has opened the object itself gets these fields
    // written inside it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null value is left out, and parse then leaves that field null again.
    if (object.getAccess_token() != null) {
      jsonGenerator.writeStringField("access_token", object.getAccess_token());
    }
    if (object.getAccess_token_expires_in() != null) {
      jsonGenerator.writeStringField("access_token_expires_in", object.getAccess_token_expires_in());
    }
    if (object.getRefresh_token() != null) {
      jsonGenerator.writeStringField("refresh_token", object.getRefresh_token());
    }
    if (object.getRefresh_token_expires_in() != null) {
      jsonGenerator.writeStringField("refresh_token_expires_in", object.getRefresh_token_expires_in());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
