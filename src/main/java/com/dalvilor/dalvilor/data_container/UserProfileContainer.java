package com.dalvilor.dalvilor.data_container;

import com.dalvilor.dalvilor.pojo.response.institution.Institution;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.Personal;
import com.dalvilor.dalvilor.pojo.response.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to keep the user profile in the memory and for this class is designed as singleton,
 * so that user profile can be accessed from all part of the application.
 */

public class UserProfileContainer {

    private static UserProfileContainer mInstance;
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Prebuilds a user with personal info and one academic entry linked to an institution. Callers
     * reading these parts of a fresh profile therefore get empty objects rather than null.
     */
    private UserProfileContainer()
    {
        user = new User();
        Personal personal=new Personal();
        user.setPersonal(personal);

        Institution institution=new Institution();

        AcademicInfo academicInfo=new AcademicInfo();
        academicInfo.setInstitutionId(institution);

        List<AcademicInfo> academicInfos=new ArrayList<>();
        academicInfos.add(academicInfo);
        user.setAcademicInfo(academicInfos);
    }

    public static UserProfileContainer getInstance()
    {
        if(mInstance==null)
        {
            mInstance=new UserProfileContainer();
        }

        return mInstance;
    }

    /**
     * After this, getInstance builds a new placeholder profile. Code still holding the old
     * instance sees a null user.
     */
    public void clear()
    {
        user=null;
        mInstance=null;
    }

}
