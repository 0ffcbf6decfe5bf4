package com.zalvitro.dogytales.webservice;

import com.zalvitro.dogytales.entity.AboutEntity;
import com.zalvitro.dogytales.entity.AccommodationEntity;
import com.zalvitro.dogytales.entity.Age;
import com.zalvitro.dogytales.entity.AnswerInfoEntity;
import com.zalvitro.dogytales.entity.Breed;
import com.zalvitro.dogytales.entity.BusinessCreationEntity;
import com.zalvitro.dogytales.entity.BusinessDetailsEntity;
import com.zalvitro.dogytales.entity.CafeEntity;
import com.zalvitro.dogytales.entity.ChatImageEntity;
import com.zalvitro.dogytales.entity.Events;
import com.zalvitro.dogytales.entity.FAQEntity;
import com.zalvitro.dogytales.entity.Fenched;
import com.zalvitro.dogytales.entity.LookingFor;
import com.zalvitro.dogytales.entity.LostDogCreationEntity;
import com.zalvitro.dogytales.entity.Nature;
import com.zalvitro.dogytales.entity.OffLead;
import com.zalvitro.dogytales.entity.OptionsList;
import com.zalvitro.dogytales.entity.ParksEntity;
import com.zalvitro.dogytales.entity.PersonalEditEntity;
import com.zalvitro.dogytales.entity.Places;
import com.zalvitro.dogytales.entity.PlaysWell;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.entity.ProfileInfoEntity;
import com.zalvitro.dogytales.entity.QuestionDetails;
import com.zalvitro.dogytales.entity.QuestionInformationEntity;
import com.zalvitro.dogytales.entity.RSVPList;
import com.zalvitro.dogytales.entity.Shade;
import com.zalvitro.dogytales.entity.Size;
import com.zalvitro.dogytales.entity.SupportEntity;
import com.zalvitro.dogytales.entity.SupportProfile;
import com.zalvitro.dogytales.entity.UpdateProfileEntity;
import com.zalvitro.dogytales.entity.UserDetails;
import com.zalvitro.dogytales.entity.WarningCreationEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One shared response type for every service call, so most fields stay null for any given reply;
 * check a field for null before reading it.
 */
public class Response implements Serializable{
	
	/**
	 *  Web service response for 
	 *  1. All
	 */
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Start 
	 *  This block is used for Generic use for all response
	 */
	public String error_code;
	/**
	 * The field names follow the service's keys, which is why the casing is mixed (error_code,
	 * Image, UserName).
	 */
	public String message;
	public String success;
	public String terms;
	public String version;
	public List<UserDetails> userDetails;
	
	/**
	 * These subscription fields repeat those in SubscriptionResponse and ProfileOptionResponse;
	 * keep the names the same across all three.
	 */
	public String subscription;
	public String balanceDays;
	public String accountType;
	
	/**
	 * End
	 */

	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for business data
	 */	
	public ArrayList<BusinessDetailsEntity> business_details;
	/**
	 * End
	 */
	
	// ------------------------
	

	/**
	 * Start 
	 *  This block is used for Business type data
	 */	
	public List<OptionsList> businesstype_data;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for Looking for data
	 */	
	public List<LookingFor> lookingfor_data;
	/**
	 * End
	 */
	
	// ------------------------

	/**
	 * Start 
	 *  This block is used for Size data
	 */	
	public List<Size> size_data;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Fenced data
	 */	
	public List<Fenched> fenced;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Off lead data
	 */	
	public List<OffLead> off_lead;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Breed data
	 */	
	public List<Breed> breed_data;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Shade data
	 */	
	public List<Shade> shade;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Age data
	 */	
	public List<Age> age_data;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Nature data
	 */	
	public List<Nature> nature_data;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Plays well data
	 */	
	public List<PlaysWell> plays_data;
	/**
	 * End
	 */
	
	// ------------------------	

	/**
	 * Start 
	 *  This block is used for Business details data
	 */	
	public List<OptionsList> businessDetails;
	/**
	 * businessId and businessid further down are two separate fields, because the key differs only
	 * in case.
	 */
	public String businessId;
	/**
	 * End
	 */

	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for update profile data
	 */	
	public LinkedList<UpdateProfileEntity> profileDetails;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for update profile data
	 */	
	public QuestionInformationEntity question_information;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for update profile data
	 */	
	public ArrayList<QuestionDetails> question_info;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for update profile image data
	 */	
	public String Image;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for accomodation data
	 */	
	public ArrayList<AccommodationEntity> accommodation_info;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for cafe data
	 */	
	public ArrayList<CafeEntity> cafe_info;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for events data
	 */	
	public LinkedList<Events> events;
	/**
	 * Events and favourite events are separate lists, so one event can turn up in both.
	 */
	public LinkedList<Events> favoriteEvents;
	/**
	 * rsvbList keeps the service's own spelling; renaming it would stop the field from being
	 * filled.
	 */
	public ArrayList<RSVPList> rsvbList;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for chat image data
	 */	
	public ArrayList<ChatImageEntity> image_data;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for parks data
	 */	
	public LinkedList<ParksEntity> parkDetails;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for barkers data
	 */

	public String date;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for supporter data
	 */
	public ArrayList<SupportEntity> supporter;
	/**
	 * Supporter type, id and like values arrive as strings and are not checked here.
	 */
	public String supporter_type;
	public String supporter_type_id;
	public SupportProfile my_info;
	public String supporter_image;
	public String businessid;
	public String like;
	/**
	 * id and profileId are separate fields, filled from different keys.
	 */
	public String id;
	/**
	 * personalprofileid is held apart from profileId and from currentProfileId in ChatResponse.
	 */
	public String personalprofileid;
	/**
	 * profile_data and profileData are two lists with different element types, filled from keys
	 * that differ in spelling.
	 */
	public LinkedList<ProfileCreationEntity> profile_data;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for Warning data
	 */
	public String UserName;

	/**
	 * details holds AboutEntity items, although it sits in the warning block.
	 */
	public ArrayList<AboutEntity> details;
	/**
	 * End
	 */
	
	// ------------------------
	
	/**
	 * Start 
	 *  This block is used for Lost dog  and barker PoK data
	 */

	public LinkedList<WarningCreationEntity> warningDetails;
	/**
	 * Lost dog details come in their own list, separate from warning details.
	 */
	public LinkedList<LostDogCreationEntity> lostDogDetails;
	/**
	 * profileData holds business creation entries, despite the profile name.
	 */
	public LinkedList<BusinessCreationEntity> profileData;
	/**
	 * End
	 */
	
	// ------------------------

	/**
	 * Start 
	 *  This block is used for FAQ data
	 */

	public ArrayList<FAQEntity> questions;

	/**
	 * End
	 */
	
	// ------------------------

	/**
	 * Start 
	 *  This block is used for Chat Message data
	 */
	public ArrayList<AnswerInfoEntity> answer_info;
	
	/**
	 * End
	 */
	
	// ------------------------

	/**
	 * Start 
	 *  This block is used for Profile info data
	 */
	
	public PersonalEditEntity personal_details;
	/**
	 * messageallcount is a string; a missing key leaves it null rather than 0.
	 */
	public ProfileInfoEntity profile_info;
	public String messageallcount;
	public String profileId;
	
	/**
	 * End
	 */
	
	// ------------------------

	/**
	 * Start 
	 *  This block is used for Places information
	 */
	public List<Places> predictions;

	/**
	 * End
	 */
	
	// ------------------------
	
}
