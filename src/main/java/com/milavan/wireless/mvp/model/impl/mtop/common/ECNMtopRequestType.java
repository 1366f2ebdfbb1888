/*
 * Request types of the MTOP calls; the ordinal tags a request and its ApiError.
 */
package com.milavan.wireless.mvp.model.impl.mtop.common;

public enum ECNMtopRequestType {
    API_MESSAGE_SERVICE,
    API_MESSAGE_READ,
    API_CONVERSATION_READ,
    API_IM_TEMPLATE_LIST_API,
    API_RED_PACKET_CREATE,
    API_RED_PACKET_SEND_CHECK_RESULT,
    API_RED_PACKET_SEND_DETAIL,
    API_RED_PACKET_SEND_RECORD
}
