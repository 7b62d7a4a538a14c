package com.myapp.base.emergencyapi;

import retrofit2.Call;
import retrofit2.http.POST;

public interface EmergencyApi {

    // POST <emergency.url>emergency, no body; answers {"enabled": bool, "message": "..."}
    @POST("emergency")
    Call<EmergencyApiResponse> getMessage();
}
