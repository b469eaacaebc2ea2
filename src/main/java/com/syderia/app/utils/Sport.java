/*
 * Static formulas that turn step counts, height and weight into walking distance, calories and
 * activity classes, plus a mapping from a count to a sleep type.
 */
package com.syderia.app.utils;

import com.syderia.app.data.model.UserInfo;

public class Sport {
	/**
	 * 
	 * @param step
	 * @param SEXP TREU = 男
	 * @param HT
	 * @return 距离 m
	 */
	static public int Distance(int step,boolean SEXP,int HT){
		// Stride SL scales height by sex, then the step band picks VSL: a male with HT 170 at step
		// 100 gets SL 144.5, VSL 72.95 and a distance of 72.
		float SL,VSL = 0;
			if(SEXP){
				SL = (float) (0.85*HT);
			}else {
				SL = (float) (0.8 *HT);
			}
			if (step<80) {
			    VSL = (float) (0.4 * SL);
			}else if(80<=step && step<90){
			    VSL = (float) (0.5 * SL);
			}else if(90<=step && step<120){
			    VSL = (float) (0.5 * SL + 0.007 * (step - 90) * (step - 90));
			}else if(120<=step && step<162){
			    VSL = (float) (0.55 * SL + 0.020 * (step - 120) * (step - 120));
			}else if((162<=step && step<198)){
			    VSL = (float) (0.55 * SL - 0.020 * (step - 180) * (step - 180));
			}else if(198<=step ){
			    VSL = (float) (0.95 * SL);
			}
			return (int) (step * VSL / 100.0f);
	}
	
	static public int kCalToStep(float kCal,int weight){
		// Inverse of StepTokCal: each step costs weight/2000, so weight 60 with 300 kCal gives
		// 10000 steps.
		return (int) (kCal/(weight/2000.0f));
	}
	
	static public  float StepTokCal(int step,int weight){
		return (float) (step * (weight/2000.0f));
	}
	//算法1
	static public int KcalMethod1(int Weight,int step){
		return (int) (Weight/200.0f*step);
	}
	
	//算法2
	static public int KcalMethod2(int Weight,int step){
		float K = 0;
		// stepC is half the step value and picks K, and at stepC 80 the later check wins with 1.3.
		// Weight 60 with step 130 gives stepC 65, K 1.1 and a result of 42.
		int stepC=step/2;
		if (stepC<=40) {K = 0.8f;}
		if(stepC>=41 && stepC<=50){K = 0.9f;}
		if(stepC>=51 && stepC<=60){K = 1.0f;}
		if(stepC>=61 && stepC<=70){K = 1.1f;}
		if(stepC>=71 && stepC<=80){K = 1.2f;}
		if(stepC>= 80){K = 1.3f;}
		return (int) (Weight/200.0f*K*step);
	}
	//算法3
	static public int KcalMethod3 (int Weight,int step,int HT){
		float K = 0f,H=0f;
		int stepC=step/2;
		if (HT<155) {H=0.9f;}
		if (HT>=155 && HT<=175) {H=1.0f;}
		// HT 175 matches both ranges; the later check wins, giving 1.1.
		if (HT>=175 && HT<=195) {H=1.1f;}
		if (HT>=195) {H=1.2f;}
		
		if (stepC<=40) {K = 0.8f;}
		if(stepC>=41 && stepC<=50){K = 0.9f;}
		if(stepC>=51 && stepC<=60){K = 1.0f;}
		if(stepC>=61 && stepC<=70){K = 1.1f;}
		if(stepC>=71 && stepC<=80){K = 1.2f;}
		if(stepC>= 80){K = 1.3f;}
		
		return (int) (Weight/2000.0f *K*H*step);
	}
	
	//by步数分类
	static public int StepType(int step,float m){
		// Thresholds scale with m; if m is NaN every comparison fails and the method returns 0.
		if (step<(60.0f*m)) {
			return 1;
		}else if(step >= (60.0f*m) && step<(120.0f*m)){
			return 2;
		}else if(step>=(120.0f*m)){
			return 3;
		}
		return 0;
	}
	
	static public int sleepType(int con,int stype) {
		int type=5;//0清醒1深度2浅度3快速
		if(stype==0&&UserInfo.getUserinfo().deviceType==3){
			return type;
		}
		
		// A con above 12 keeps 5, and a negative con reaches the last branch and gives 0.
		if(con==0){
			type=1;
		}else if(con>=1 && con<=4){
			type=2;
		}else if(con>=5 && con<=12){
			type=3;
		}else if(con<=12){
			type=0;
		}
		return type;
	}
	
	
	
	static public int RunKcal2WalkSteps(Float RunKcal,int Weight,int HT){
		int Steps = 0;
		float K = 1.2f,H=1f;
		if (RunKcal<=0) {
			return 0;
		}
		if (HT<155) {H=0.9f;}
		if (HT>=155 && HT<=175) {H=1.0f;}
		if (HT>=175 && HT<=195) {H=1.1f;}
		if (HT>=195) {H=1.2f;}
		// Divides out K, the height factor and weight/200: 120 kcal at weight 60 and HT 170 gives
		// 333 steps.
		Steps = (int) ((RunKcal/K)/H/(Weight/200f));
		return Steps;
	}
	
}
