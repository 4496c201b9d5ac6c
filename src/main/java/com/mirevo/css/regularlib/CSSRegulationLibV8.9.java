package com.mirevo.css.regularlib;

import java.util.Hashtable;

// Builds the regulations with ids 59 to 67 from the shared property source and registers
// each one in the shared table under its id.
public class CSSRegulationLibV8
{
	/**
	 * Source that every builder reads shared properties from, by id. It starts null and every
	 * builder dereferences it. It must therefore be assigned before any buildProfile method runs,
	 * or the first getProperty call throws a NullPointerException.
	 */
	private static CSSRegulationV8 getProperty = null;
	/**
	 * Maps regulation id to its CSSRegulationV8. The int keys are autoboxed to Integer, so lookups
	 * must use an int or Integer; a Long or a String such as "59" finds nothing. Hashtable rejects
	 * null keys and values, and a second put under the same id replaces the earlier regulation.
	 */
	private static Hashtable appendProperty = new Hashtable( );

	/**
	 * Builds regulation 59. Ids come in two forms: getProperty.getProperty(id) fetches the shared
	 * property for that id, while appendProperty(id, n, true) passes the id and a number straight
	 * to the regulation. Every builder appends its ids in ascending order, which keeps the lists
	 * comparable line by line.
	 */
	private static void buildProfile59( )
	{
		// The id given to the constructor is the same number used as the table key in the put
		// below. Change both together in every builder.
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 59 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		// Wherever an id is passed with a number, it gets the same number in every builder of this
		// class. For example, 393, 394 and 400 always go with 128; 853 and 923 with 32; 355 and
		// 875 with 16. Keep that pairing when adding an id to a builder.
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( 415, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 613 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 759 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );

		// The put comes last, so the table never holds this regulation while it is still being
		// filled. A builder that throws part way leaves no entry for its id.
		appendProperty.put( 59, cSSRegulationV8 );		
	}
	
	/**
	 * Builds regulation 60: the list of 59 without 405 and 406, plus 856 with 128.
	 */
	private static void buildProfile60( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 60 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( 415, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 613 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 759 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( 856, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );

		appendProperty.put( 60, cSSRegulationV8 );
	}
	
	/**
	 * Builds regulation 61: the list of 60 plus 405, 859, 860 and 861, with 415 in the
	 * two-argument form.
	 */
	private static void buildProfile61( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 61 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 405 ) );
		// Unlike 59 and 60, 415 is passed here without the trailing true, so this call goes to the
		// two-argument overload.
		cSSRegulationV8.appendProperty( 415, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 613 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 759 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( 856, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 859 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 860 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 861 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );

		appendProperty.put( 61, cSSRegulationV8 );
	}
	
	/**
	 * Builds regulation 62, the first builder here to start with id 5 and to carry the whole run
	 * from 392 to 401.
	 */
	private static void buildProfile62( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 62 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		// 12 is fetched only for 62; 66 and 67 fetch 13 at this position.
		cSSRegulationV8.appendProperty( getProperty.getProperty( 12 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		// 341 appears only in 62, and 62 has no 355, while 63 to 67 all have it.
		cSSRegulationV8.appendProperty( 341, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 348 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 349 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 350 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 395 ) );
		// 396 takes the two-argument form in 62, 63 and 65, but the form with true in 66.
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 558 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		// 925 with 32 appears only in 62, and only in the two-argument form.
		cSSRegulationV8.appendProperty( 925, 32 );
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 932 ) );
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1036 ) );

		appendProperty.put( 62, cSSRegulationV8 );
	}
	
	/**
	 * Builds regulation 63, a shorter list. It has 314 to 328 but not 329, 332 or 337, and it
	 * lacks 681, 853, 868, 930 and 966. 560 appears only here.
	 */
	private static void buildProfile63( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 63 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 560 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 987 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1036 ) );

		appendProperty.put( 63, cSSRegulationV8 );
	}
	
	/**
	 * Builds regulation 64. Of the run from 392 to 401, only 393 and 400 are present, and 858
	 * appears only here.
	 */
	private static void buildProfile64( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 64 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 559 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 858 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 940 ) );
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1036 ) );

		appendProperty.put( 64, cSSRegulationV8 );
	}
	
	/**
	 * Builds regulation 65: the list of 62 without 12, 341, 348 to 350, 405, 406, 558, 925 and
	 * 932, plus 355, 875, 986 and 987.
	 */
	private static void buildProfile65( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 65 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 987 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1036 ) );

		appendProperty.put( 65, cSSRegulationV8 );
	}
	
	/**
	 * Builds regulation 66, the longest list here. Regulation 67 repeats these ids with the same
	 * numbers, so a change to one list usually has to be mirrored in the other.
	 */
	private static void buildProfile66( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 66 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 13 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( 321, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 323 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 354 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( 377, 32 ,true);
		cSSRegulationV8.appendProperty( 387, 128 ,true);
		cSSRegulationV8.appendProperty( 388, 128 ,true);
		cSSRegulationV8.appendProperty( 389, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 402 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 404 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 407 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 408 ) );
		cSSRegulationV8.appendProperty( 416, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 456 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 458 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 460 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 461 ) );
		cSSRegulationV8.appendProperty( 520, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 559 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 563 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 608 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 734 ) );
		// 737 goes with 17 here and in 67, the only id paired with that number.
		cSSRegulationV8.appendProperty( 737, 17 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 763 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 764 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 765 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 766 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 800 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 802 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 888 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 889 ) );
		cSSRegulationV8.appendProperty( 913, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 922 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 939 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 940 ) );
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		// 969 and 970 take the two-argument form even in 66, where every other id given with a
		// number also passes true.
		cSSRegulationV8.appendProperty( 969, 128 );
		cSSRegulationV8.appendProperty( 970, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 974 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1032 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1036 ) );

		appendProperty.put( 66, cSSRegulationV8 );
	}
	
	/**
	 * Builds regulation 67 from exactly the ids and numbers of 66, in the same order. The only
	 * difference is that every id given with a number uses the two-argument overload here, never
	 * the form with true.
	 */
	private static void buildProfile67( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 67 );
		cSSRegulationV8.appendProperty( 5, 32 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 13 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( 321, 32 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 323 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 354 ) );
		cSSRegulationV8.appendProperty( 355, 16 );
		cSSRegulationV8.appendProperty( 377, 32 );
		cSSRegulationV8.appendProperty( 387, 128 );
		cSSRegulationV8.appendProperty( 388, 128 );
		cSSRegulationV8.appendProperty( 389, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 );
		cSSRegulationV8.appendProperty( 394, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 402 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 404 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 407 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 408 ) );
		cSSRegulationV8.appendProperty( 416, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 456 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 458 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 460 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 461 ) );
		cSSRegulationV8.appendProperty( 520, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 559 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 563 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 608 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 734 ) );
		cSSRegulationV8.appendProperty( 737, 17 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 763 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 764 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 765 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 766 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 800 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 802 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 888 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 889 ) );
		cSSRegulationV8.appendProperty( 913, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 922 ) );
		cSSRegulationV8.appendProperty( 923, 32 );
		cSSRegulationV8.appendProperty( 929, 128 );
		cSSRegulationV8.appendProperty( 930, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 939 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 940 ) );
		cSSRegulationV8.appendProperty( 960, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( 969, 128 );
		cSSRegulationV8.appendProperty( 970, 128 );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 974 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1032 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( getProperty.getProperty( 1036 ) );

		appendProperty.put( 67, cSSRegulationV8 );
	}
	
}
