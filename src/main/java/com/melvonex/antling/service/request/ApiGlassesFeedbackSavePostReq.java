/*
 * Feedback submission request; the whole feedback record travels in _requestBody.
 */
package com.melvonex.antling.service.request;

import com.melvonex.antling.service.model.feedback;

import java.io.Serializable;

public class ApiGlassesFeedbackSavePostReq implements Serializable{

    public feedback _requestBody;
    
}
