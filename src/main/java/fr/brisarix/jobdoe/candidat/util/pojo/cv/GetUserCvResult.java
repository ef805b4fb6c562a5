package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import fr.brisarix.jobdoe.candidat.util.webservices.QueryObjectConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object CV de l'utilisateur
 * On utilise la methode getMultiValuedQueryArgs pour indiquer à la classe QueryObjectConverter
 * que l'attribut cv_fields du parametre passé à la requete est un tableau
 */

public class GetUserCvResult implements Parcelable {

    private UserCV cv;

    public GetUserCvResult(){}
    public GetUserCvResult(UserCV cv) {
        this.cv = cv;
    }

    private GetUserCvResult(Parcel in){

        this.cv=in.readParcelable(UserCV.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(cv,flags);
    }

    public static final Creator<GetUserCvResult> CREATOR=new Creator<GetUserCvResult>() {
        @Override
        public GetUserCvResult createFromParcel(Parcel source) {
            return new GetUserCvResult(source);
        }

        @Override
        public GetUserCvResult[] newArray(int size) {
            return new GetUserCvResult[size];
        }
    };

    public UserCV getCv() {
        return cv;
    }

    public void setCv(UserCV cv) {
        this.cv = cv;
    }

    /**
     * Instruction Json qui indique à la classe QueryObjectConverter qu'il s'agit d'un tableau
     */
    public static Map<String,String> getMultiValuedQueryArgs(String[] cvFieldsToRetreive){

        //Indique à la classe QueryObjectConverter que l'attribut cv_fields est un tableau Json
        HashMap<String,List<String>> multiValuedFields=new HashMap<>();

        //Liste par défaut de champ à recuperer
        String[] selectedFields={QueryParam.PARAM_SEARCHED_JOB, QueryParam.PARAM_PRO_EXPERIENCE, QueryParam.PARAM_FORMATION,
                QueryParam.PARAM_LANGUAGE_EXPERTISE, QueryParam.PARAM_XP_DOMAIN, QueryParam.PARAM_DRIVER_LICENCE,
                QueryParam.PARAM_CENTER_OF_INTEREST,QueryParam.PARAM_CV_MOTIVATION};

        // A null argument keeps the eight default fields. An empty array is used as is and sends
        // no field names.
        if(cvFieldsToRetreive!=null)
            selectedFields=cvFieldsToRetreive;

        // Copies into a new ArrayList, so later changes to the caller's array do not alter the
        // map.
        List<String> cvFields=new ArrayList<>(Arrays.asList(selectedFields));
        // All names go under the single key cv_fields, which is the attribute QueryObjectConverter
        // is told to treat as an array.
        multiValuedFields.put(QueryParam.PARAM_CV_FIELD_NAME,cvFields);

        //Conversion en Json par la classe QueryObjectConverter
        return new QueryObjectConverter(new Gson()).convert(multiValuedFields);
    }

    /**
     * Classe contenant les différents  paramètres pouvant être ajoutés à la requête
     */
    public static class QueryParam{

        //Liste des option permettant de limiter les données renvoyées par la requête
        private static final String PARAM_CV_FIELD_NAME="cv_fields";
        /**
         * These values are the field names sent in cv_fields. The outer class can read these
         * private constants because QueryParam is nested in it. Only PARAM_CV_MOTIVATION is
         * public, so other classes cannot name the rest.
         */
        private static final String PARAM_SEARCHED_JOB="search_job";
        private static final String PARAM_PRO_EXPERIENCE="experience";
        private static final String PARAM_FORMATION="education";
        private static final String PARAM_LANGUAGE_EXPERTISE="expertise_lang";
        private static final String PARAM_XP_DOMAIN="expertise_other";
        private static final String PARAM_DRIVER_LICENCE="driver_licence";
        private static final String PARAM_CENTER_OF_INTEREST="interest";
        public static final String PARAM_CV_MOTIVATION="description";
    }
}
